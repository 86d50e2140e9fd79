/*
 * Shows recommended authors in a horizontal list and forwards follow taps to an
 * OnUnFollowListener. A list of more than three authors is kept and drawn from at random, three at
 * a time, each time the refresh text is tapped. Once three or fewer remain, a tap instead asks the
 * listener for new data through onRefresh with the last shown author's id. The refresh icon
 * animates from the tap until one second after the next update.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.FollowRecommendAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import statistic.report.ReportUtil;

/**
 * 关注列表为空时候的推荐用户
 */
public class FollowListEmptyLayout extends FrameLayout {

    private static final String TAG = "FollowListEmptyLayout";

    private RecyclerView mRvRecommend;
    private TextView mTvRefresh;
    private FollowRecommendAdapter mFollowRecommendAdapter;
    private OnUnFollowListener mListener;
    /**
     * The same list object passed to setDataList; randomData removes each shown author from it, so
     * it shrinks by three per draw.
     */
    private List<Author> mEmptyFollowList;

    public FollowListEmptyLayout(@NonNull Context context) {
        this(context, null);
    }

    public FollowListEmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowListEmptyLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_followlist_empty, this, true);
        mRvRecommend = findViewById(R.id.rv_recommend);
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvRecommend.setLayoutManager(layoutManager);
        mFollowRecommendAdapter = new FollowRecommendAdapter(new ArrayList<>());
        mRvRecommend.setAdapter(mFollowRecommendAdapter);
        mFollowRecommendAdapter.setOnFollowClickListener((view, author) -> {
            if (mListener != null) {
                mListener.onFollow(author);
            }
        });
        mTvRefresh =findViewById(R.id.tv_follow_refresh);
        mTvRefresh.setOnClickListener(v -> {
            startAnim();
            ReportUtil.reportFollowRefresh();
            // Example: eight authors show three and keep five; a tap shows three more and keeps
            // two; the next tap, with two left, goes to onRefresh.
            if (mEmptyFollowList != null && mEmptyFollowList.size() > 3) {
                randomData(mEmptyFollowList);
            } else {
                List<Author> datas = mFollowRecommendAdapter.getData();
                // Stays 0 when nothing is shown; otherwise it is the last shown author's id, which
                // must parse as an int.
                int lastId = 0;
                if (datas.size() > 0) {
                    Author entity = datas.get(datas.size() - 1);
                    lastId = Integer.valueOf(entity.getId());
                }
                if (mListener != null) {
                    mListener.onRefresh(lastId);
                }
            }
        });
    }

    public void startAnim() {
        if (mTvRefresh == null) {
            return;
        }
        Drawable[] drawables = mTvRefresh.getCompoundDrawables();
        // Only the left compound drawable (index 0) is animated, and only if it is Animatable.
        if (drawables[0] instanceof Animatable) {
            Animatable animatable = (Animatable) drawables[0];
            if (!animatable.isRunning()) {
                animatable.start();
            }
        }
    }

    private void stopAnim() {
        if (mTvRefresh == null) {
            return;
        }
        Drawable[] drawables = mTvRefresh.getCompoundDrawables();
        if (drawables[0] instanceof Animatable) {
            Animatable animatable = (Animatable) drawables[0];
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    public void setDataList(List<Author> datas) {
        if (datas.size() > 3) {
            mEmptyFollowList = datas;
            randomData(datas);
        } else {
            update(datas);
        }
    }

    /**
     * Removing each picked entry keeps the three picks distinct and keeps them from being drawn
     * again from the same list; datas needs at least three entries.
     */
    public void randomData(List<Author> datas) {
        List<Author> showDatas = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Random random = new Random();
            int index = random.nextInt(datas.size());
            Author entity = datas.get(index);
            showDatas.add(entity);
            datas.remove(index);
        }
        update(showDatas);
    }

    public void update(List<Author> datas) {
        // The animation is stopped one second after the new data is set, whether or not a refresh
        // had started it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnim();
            }
        }, 1000);
        mFollowRecommendAdapter.setNewData(datas);
    }

    public void setOnUnFollowListener(OnUnFollowListener listener) {
        mListener = listener;
    }

    public interface OnUnFollowListener {
        void onFollow(Author entity);

        void onRefresh(int lastId);
    }
}
