/*
 * Frame layout that wraps a small-video player with a cover image, a centred tips overlay with one
 * button, and a "video gone" panel with a back button. init inflates the layout into this view and
 * ButterKnife binds the fields and the two click methods, so later code can rely on bound views
 * until unbind clears them. Callers drive what is shown through the setters and get events back
 * through OnVideoViewListener. setCenterTips stores the tips type that a later button click
 * reports.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;

public class SocialSmallVideoPlayLayout extends FrameLayout {

    private static final String TAG = SocialSmallVideoPlayLayout.class.getSimpleName();

    public static final int CONTAINER_TIMEOUT = 3000;
    public static final int CENTER_TIPS_TYPE_NO_WIFI = 1;
    public static final int CENTER_TIPS_TYPE_LOAD_FAILED = 2;

    /**
     * Lint-only constraint: parameters annotated with TipsType accept only these two constants.
     */
    @IntDef({CENTER_TIPS_TYPE_LOAD_FAILED, CENTER_TIPS_TYPE_NO_WIFI})
    public @interface TipsType {
    }

    @BindView(R2.id.playerView)
    QkmPlayerView mVideoView;
    @BindView(R2.id.small_detail_cover)
    SimpleDraweeView mSmallDetailCover;
    @BindView(R2.id.player_4g_play_continue_layout)
    LinearLayout mCenterTipsLayout;
    @BindView(R2.id.player_center_tips_tv)
    TextView mCenterTipsTv;
    @BindView(R2.id.player_center_button_tv)
    TextView mCenterButtonTv;
    @BindView(R2.id.layout_error_video_gone)
    LinearLayout mLayoutVideoGone;

    /**
     * Read only by removeCenterTips, where true keeps the tips visible.
     */
    private boolean mIsPlayerOnly;
    private OnVideoViewListener mListener;
    /**
     * Stays 0, which matches neither TipsType constant, until setCenterTips runs.
     */
    private int mCenterTipsType;

    public interface OnVideoViewListener {
        void onCenterButtonClick(View view, @TipsType int tipsType);

        void onBackButtonClick(View view);
    }

    public SocialSmallVideoPlayLayout(@NonNull Context context) {
        this(context, null);
    }

    public SocialSmallVideoPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialSmallVideoPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, because bind looks up the ids among the
     * children just added; attachToRoot true makes them children of this layout.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_social_small_video_detail, this, true);
        ButterKnife.bind(this);
    }

    public void setListener(OnVideoViewListener listener) {
        this.mListener = listener;
    }

    public QkmPlayerView getVideoView() {
        return mVideoView;
    }

    /**
     * A null or empty URL returns at once and leaves whatever the cover shows now. Otherwise the
     * image loads over the black rectangle placeholder, cropped to fill when isCenterCrop is true
     * and fitted inside when it is false.
     */
    public void setCoverImage(boolean isCenterCrop, String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        LoadImageUtil.loadImage(mSmallDetailCover, coverUrl, R.drawable.shape_rect_black, new ResizeOptions(ScreenUtil.getResizeSize(0), ScreenUtil.getResizeSize(0)), isCenterCrop ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER, 0);
    }

    public void setVideoGoneVisibility(boolean visibility) {
        mLayoutVideoGone.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * The null checks make this a no-op after unbind has cleared the fields. Example:
     * setCenterTips(CENTER_TIPS_TYPE_NO_WIFI, tips, label) stores 1, so a later button tap reports
     * tipsType 1.
     */
    public void setCenterTips(@TipsType int tipsType, String tipsStr, String btnStr) {
        if (mCenterTipsLayout == null || mCenterTipsTv == null || mCenterButtonTv == null) {
            return;
        }

        mCenterTipsType = tipsType;
        mCenterTipsTv.setText(tipsStr);
        mCenterButtonTv.setText(btnStr);
        mCenterTipsLayout.setVisibility(VISIBLE);
    }

    public boolean isCenterTipsVisibility() {
        return mCenterTipsLayout != null && mCenterTipsLayout.getVisibility() == View.VISIBLE;
    }

    public void showCoverImg() {
        mSmallDetailCover.setVisibility(View.VISIBLE);
    }

    public void hideCoverImg() {
        mSmallDetailCover.setVisibility(View.GONE);
    }

    /**
     * Puts back the same black rectangle that setCoverImage uses as its placeholder.
     */
    public void resetCoverImg() {
        mSmallDetailCover.setActualImageResource(R.drawable.shape_rect_black);
    }

    public void removeCenterTips() {
        if (mCenterTipsLayout == null) {
            return;
        }

        if (mIsPlayerOnly) {
            return;
        }

        mCenterTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the overlay before notifying, so a listener that calls setCenterTips again leaves the
     * new tips visible.
     */
    @OnClick(R2.id.player_center_button_tv)
    public void onCenterTipsClick(View view) {
        Log.d(TAG, "onCenterTipsClick");
        if (mCenterTipsLayout != null) {
            mCenterTipsLayout.setVisibility(View.GONE);
        }

        if (mListener != null) {
            mListener.onCenterButtonClick(view, mCenterTipsType);
        }
    }

    @OnClick(R2.id.btn_video_gone_back)
    public void onBackClickView(View view) {
        if (null != mListener) {
            mListener.onBackButtonClick(view);
        }
    }

    /**
     * Releases only the player; the null check covers a call after unbind.
     */
    public void onDestroy() {
        if (mVideoView != null) {
            mVideoView.QkmDestroy();
        }
    }
}
