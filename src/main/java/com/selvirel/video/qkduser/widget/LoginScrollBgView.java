/*
 * Fills the login background with two columns of fixed images that drift vertically in opposite
 * directions while the view is visible. The constructor gives each RecyclerView its own four-image
 * adapter and a LooperLayoutManager with looping enabled. The view is itself the Runnable: each
 * run scrolls both columns by 2 px and reposts itself every 30 ms until mPause is set. mPause is
 * set when the view or an ancestor stops being visible, or when the view is detached.
 */
package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.widget.LooperLayoutManager;
import com.selvirel.video.qkduser.R;

import java.util.ArrayList;
import java.util.List;

public class LoginScrollBgView extends FrameLayout implements Runnable {
    private RecyclerView mRvLeft;
    private RecyclerView mRvRight;
    /**
     * Checked only after a run has scrolled, so stopping takes effect one step late: the pending
     * run still scrolls once and then does not repost.
     */
    private boolean mPause;

    public LoginScrollBgView(Context context) {
        this(context, null);
    }

    public LoginScrollBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginScrollBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_login_anima_bg, this, true);
        mRvLeft = findViewById(R.id.rv_login_bg_left);
        mRvRight = findViewById(R.id.rv_login_bg_right);
        List<Integer> leftData = new ArrayList<>();
        leftData.add(R.drawable.img_login_bg_5);
        leftData.add(R.drawable.img_login_bg_6);
        leftData.add(R.drawable.img_login_bg_7);
        leftData.add(R.drawable.img_login_bg_8);
        mRvLeft.setAdapter(new LoginScrollBgAdapter(leftData));
        LooperLayoutManager layoutManager = new LooperLayoutManager();
        layoutManager.setLooperEnable(true);
        mRvLeft.setLayoutManager(layoutManager);
        List<Integer> rightData = new ArrayList<>();
        rightData.add(R.drawable.img_login_bg_1);
        rightData.add(R.drawable.img_login_bg_2);
        rightData.add(R.drawable.img_login_bg_3);
        rightData.add(R.drawable.img_login_bg_4);
        mRvRight.setAdapter(new LoginScrollBgAdapter(rightData));
        LooperLayoutManager rightLayoutManager = new LooperLayoutManager();
        rightLayoutManager.setLooperEnable(true);
        mRvRight.setLayoutManager(rightLayoutManager);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both pause the loop. changedView may be this view or any ancestor
        // whose visibility changed.
        if (visibility == VISIBLE) {
            startSmoothScroll();
        } else {
            stopScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    private void startSmoothScroll() {
        // The flag is cleared before posting so the first run reposts itself. That first step runs
        // on a later pass of the message queue, not inline.
        mPause = false;
        this.post(this);
    }

    private void stopScroll() {
        mPause = true;
    }

    @Override
    public void run() {
        // scroll the two columns in opposite directions
        mRvLeft.scrollBy(0, -2);
        mRvRight.scrollBy(0, 2);
        if (!mPause) {
            // At 2 px every 30 ms, each column moves roughly 67 px per second.
            postDelayed(this, 30);
        }
    }

    /**
     * Binds one drawable resource id per row; the item count is the plain list size.
     */
    public class LoginScrollBgAdapter extends RecyclerView.Adapter {
        private List<Integer> mData;
        LoginScrollBgAdapter(List<Integer> data) {
            mData = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LoginScrollBgViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_login_anima_bg, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Positions outside the list are skipped, which leaves a recycled holder showing
            // whatever image it last had.
            if (!ListUtils.isValidIndex(position, mData)) {
                return;
            }
            LoginScrollBgViewHolder scrollBgViewHolder = (LoginScrollBgViewHolder) holder;
            scrollBgViewHolder.ivBg.setImageResource(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
        class LoginScrollBgViewHolder extends RecyclerView.ViewHolder {
            ImageView ivBg;
            LoginScrollBgViewHolder(View itemView) {
                super(itemView);
                ivBg = itemView.findViewById(R.id.iv_login_bg);
            }
        }
    }
}
