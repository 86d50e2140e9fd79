/*
 * Shows a full-screen, non-cancelable pager of card images from a CardResponseBody, and each image
 * opens its click link through the router. setData must be called to size the pager and fill the
 * inner adapter. It also records the card id and place that every report carries. There are three
 * exits, and each sends a card-action report before dismissing: a card tap sends "1", the close
 * icon "2" and a tap on the screen around the card "3". The adapter builds a new SimpleDraweeView
 * for each page and loads its image at the size passed to setData.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CardModel;
import com.selvirel.sdk.config.model.CardResponseBody;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class PostCardDialog extends BaseDialog {

    /**
     * Body id from the last setData call that had cards. It is null until then, so a report sent
     * before that carries a null id.
     */
    private String mCardId;
    private String mPlace;
    private ViewPagerFixed viewPager;
    private MyPagerAdapter mAdapter;

    public PostCardDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_post_card, null);
        mAdapter = new MyPagerAdapter();

        viewPager = view.findViewById(R.id.view_viewpager);
        viewPager.setAdapter(mAdapter);
        // Taps that no child consumes reach the root and are reported as outside taps.
        view.setOnClickListener(v -> onOutSideClose());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onClose());
        // content fills the whole screen so taps outside the card reach the root view
        setContentView(view, new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context)));
        setCancelable(false);
    }

    private void onOutSideClose() {
        ReportUtil.reportCardAction(new ReportInfo()
                .setPvId(null)
                .setPlace(mPlace)
                .setCardId(mCardId)
                .setAction("3"));
        dismiss();
    }

    private void onClose() {
        ReportUtil.reportCardAction(new ReportInfo()
                .setPvId(null)
                .setPlace(mPlace)
                .setCardId(mCardId)
                .setAction("2"));
        dismiss();
        if (AbTestManager.getInstance().isPostCardCloseCheckEnabled()) {
            Activity activity = ActivityTaskManager.getTopActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }
    }

    private void onCardClicked(String click) {
        ReportUtil.reportCardAction(new ReportInfo()
                .setPvId(null)
                .setPlace(mPlace)
                .setCardId(mCardId)
                .setAction("1"));
        // An empty or null link still reports and closes. Routing is tried only when the dialog's
        // context is an Activity, and a false result from the router shows a toast.
        if (!TextUtils.isEmpty(click)) {
            if (mContext != null && mContext instanceof Activity) {
                boolean flag = RouterUtil.openSpecifiedPage((Activity) mContext, Uri.parse(click));
                if (!flag) {
                    MsgUtilsWrapper.showToast(mContext, "打开页面失败");
                }
            }
        }
        dismiss();
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 259;
    }

    public void setData(@NonNull CardResponseBody responseBody, @NonNull ResizeOptions options, String place) {
        // Existing layout params are reused so the pager keeps its parent's param type; only a
        // pager with none gets LinearLayout params. For example, options of 600 by 800 give a 600
        // by 800 pixel pager.
        if (viewPager.getLayoutParams() != null) {
            viewPager.getLayoutParams().width = options.width;
            viewPager.getLayoutParams().height = options.height;
        } else {
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(options.width, options.height));
        }
        // With a null card list the pager is still resized, but the id, the place and the pages
        // keep their earlier values.
        if (responseBody.getCards() != null) {
            mCardId = responseBody.getId();
            mPlace = place;
            mAdapter.setData(responseBody.getCards(), options);
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        /**
         * The adapter's own list; setData replaces its contents rather than holding on to the
         * caller's list.
         */
        private List<CardModel> mCards = new ArrayList<>();
        private ResizeOptions mResizeOptions;

        public MyPagerAdapter() {

        }

        public void setData(@NonNull List<CardModel> bury, @NonNull ResizeOptions resizeOptions) {
            mResizeOptions = resizeOptions;
            mCards.clear();
            mCards.addAll(bury);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mCards == null ? 0 : mCards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by the view itself, since instantiateItem returns the view it
            // adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            // A position outside the list or a null card still yields a page, but one with no
            // listener and no image, so every counted position gets a view.
            if (mCards != null && position >= 0 && position < mCards.size()) {
                CardModel cardModel = mCards.get(position);
                if (cardModel != null) {
                    imageView.setOnClickListener(v -> onCardClicked(cardModel.getClick()));
                    // A new ResizeOptions for each page keeps the decode size equal to the size
                    // given to setData.
                    LoadImageUtil.loadImage(imageView, cardModel.getImg(), R.color.color_aaaaaa,
                            new ResizeOptions(mResizeOptions.width, mResizeOptions.height),
                            ScalingUtils.ScaleType.CENTER_CROP,
                            0);
                }
            }
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager stores no adapter state.
            return null;
        }
    }
}
