/*
 * Switches between a loading state, with a looping Lottie animation, avatar and tip, and a network
 * error state, with image, tip and retry text. hide stops the animation and removes the whole view
 * from layout. Callers get the avatar and retry views through the getters to load the avatar and
 * attach a retry action.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.social.R;

/**
 * 卡片的加载中与网络错误状态视图
 */

public class LikeCardLoadingView extends ConstraintLayout {

    private LottieAnimationView mLoadingLottieView;
    private SimpleDraweeView avatarView;
    private TextView mLoadingTip;

    private ImageView mNetworkErrorImage;
    private TextView mNetworkErrorTip;
    private TextView mNetworkErrorRetry;

    public LikeCardLoadingView(Context context) {
        super(context);
    }

    public LikeCardLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeCardLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views are bound only here, so the view must be inflated from a layout that has all six
     * ids; otherwise the show methods find null fields.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        mLoadingLottieView = (LottieAnimationView) findViewById(R.id.lottie);
        avatarView = (SimpleDraweeView) findViewById(R.id.loading_avatar);
        mLoadingTip = (TextView) findViewById(R.id.loading_tip);

        mNetworkErrorImage = (ImageView) findViewById(R.id.network_error_image);
        mNetworkErrorTip = (TextView) findViewById(R.id.network_error_tip);
        mNetworkErrorRetry = (TextView) findViewById(R.id.network_error_retry);

        mLoadingLottieView.useHardwareAcceleration();
    }

    public SimpleDraweeView getAvatarView(){
        return avatarView;
    }

    public TextView getNetworkErrorRetry(){
        return mNetworkErrorRetry;
    }

    public void hide() {
        stopLoadingAnimation();
        setVisibility(View.GONE);
    }

    /**
     * Each show method sets all six child visibilities, so switching straight between loading and
     * error needs no hide in between.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);

        mLoadingLottieView.setVisibility(View.VISIBLE);
        avatarView.setVisibility(View.VISIBLE);
        mLoadingTip.setVisibility(View.VISIBLE);

        mNetworkErrorImage.setVisibility(GONE);
        mNetworkErrorTip.setVisibility(GONE);
        mNetworkErrorRetry.setVisibility(GONE);

        startLoadingAnimation();
    }

    public void showNetworkError() {
        setVisibility(View.VISIBLE);

        // Stopped first so the loop doesn't keep running behind the error views.
        stopLoadingAnimation();

        mLoadingLottieView.setVisibility(GONE);
        avatarView.setVisibility(GONE);
        mLoadingTip.setVisibility(GONE);

        mNetworkErrorImage.setVisibility(View.VISIBLE);
        mNetworkErrorTip.setVisibility(View.VISIBLE);
        mNetworkErrorRetry.setVisibility(View.VISIBLE);
    }

    private void startLoadingAnimation() {
        // Skipped while already animating, so repeated showLoading calls don't restart the loop.
        if (!mLoadingLottieView.isAnimating()) {
            try {
                mLoadingLottieView.setAnimation("card_loading.json");
                // -1 repeats without end.
                mLoadingLottieView.setRepeatCount(-1);
                mLoadingLottieView.playAnimation();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingLottieView.isAnimating()) {
            mLoadingLottieView.cancelAnimation();
        }
    }
}
