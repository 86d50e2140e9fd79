/*
 * Holds the player's overlay views as package-visible fields, with the handlers that their taps
 * call: top bar, seek bar, centre tips, guides, double-tap effects and cover. The constructors
 * only run FrameLayout's own, so the fields are filled elsewhere before any handler that reads one
 * can run. A back tap goes to the hosting Activity, and the tips handler hides the tips layout.
 * The play, fullscreen, collect and list-play handlers each flip the tapped view's selected state.
 */
package com.selvirel.video.qkdbase.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.MsgView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.VideoContainerLayout;
import com.selvirel.video.qkdbase.widget.VideoDoubleClickEffectView;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;

/**
 * The video player's frame: its views are bound by VideoPlayerLayout_ViewBinding, and its buttons
 * show their state.
 */
public class VideoPlayerLayout extends FrameLayout {

    /**
     * The constructors assign none of these fields; mCenterTipsLayout is read by
     * onCenterTipsClick, so the views must be bound before that tap or it throws
     * NullPointerException.
     */
    View mBlackBgView;
    RelativeLayout mAllLayout;
    RelativeLayout mContainerLayout;
    ImageView mBackImg;
    TextView mTitleTv;
    ImageView mPlayerImg;
    LinearLayout mFastLayout;
    TextView mFastTimeTv;
    ProgressBar mFastProgress;
    LinearLayout mBottomLayout;
    TextView mTimeCompleteTv;
    TextView mTimeTotalTv;
    SeekBar mSeekBar;
    MsgView mFullscreenBtn;
    ProgressWheel mCenterProgressWheel;
    LinearLayout mCenterTipsLayout;
    TextView mCenterTipsTv;
    TextView mCenterButtonTv;
    TextView mCenterCollectTv;
    ProgressBar mBottomProgress;
    TextView mQualityTv;
    LinearLayout mQualityLayout;
    VideoContainerLayout mGestureView;
    RelativeLayout mLayoutTopVB;
    ImageView mImgTopIconVB;
    ProgressBar mProgressTopVB;
    SimpleDraweeView mCoverImg;
    ImageView mPlayNextImg;
    ImageView mPlayLastImg;
    View mCoverBgView;
    View mStatusView;
    RelativeLayout mRlSlideGuide;
    ImageView mIvSlideHand;
    RelativeLayout mRlDoubleClickGuide;
    ConstraintLayout mClDoubleClickEffect;
    RelativeLayout mRlLeftEffect;
    RelativeLayout mRlRightEffect;
    VideoDoubleClickEffectView mIvLeftEffect;
    VideoDoubleClickEffectView mIvRightEffect;
    ShimmerFrameLayout mSflLeftContainer;
    ShimmerFrameLayout mSflRightContainer;
    ImageView mIvPoint;
    LinearLayout mLlTop;

    public VideoPlayerLayout(Context context) {
        super(context);
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands off to the Activity's own back handling; when the context is not an Activity, such as
     * a wrapped context, the tap does nothing.
     */
    void onBackClick(View view) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    /**
     * Flipping selected lets a state-list drawable switch between the play and pause looks; two
     * taps return the view to its first state.
     */
    void onPlayOrPauseClick(View view) {
        view.setSelected(!view.isSelected());
    }

    /**
     * Same toggle as the play button: only the tapped view's selected flag changes.
     */
    void onFullscreenClick(View view) {
        view.setSelected(!view.isSelected());
    }

    /**
     * GONE rather than INVISIBLE, so the hidden tips layout also gives up its space.
     */
    void onCenterTipsClick(View view) {
        mCenterTipsLayout.setVisibility(GONE);
    }

    /**
     * Toggles the collect button's selected look on each tap.
     */
    void onCollectClick(View view) {
        view.setSelected(!view.isSelected());
    }

    /**
     * Toggles the list-play button's selected look on each tap.
     */
    void onFullScreenListPlayClick(View view) {
        view.setSelected(!view.isSelected());
    }
}
