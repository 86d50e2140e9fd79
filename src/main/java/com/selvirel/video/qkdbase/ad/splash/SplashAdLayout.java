/*
 * A splash view inflated from layout_splash_ad, holding a cover image, an ad container, a tips
 * label and a countdown with a skip label. Callers choose which parts show through setAdState,
 * fill the cover with loadCoverImage or the container with setAdView, then set a start value with
 * setCountdown and call startCountdown. The view is its own Runnable: each run, posted on the view
 * a second apart, lowers the count and updates the text until the count reaches 1, then calls
 * onFinish. stopCountdown and skipAd set a flag that makes the next run return without posting
 * again.
 */
package com.selvirel.video.qkdbase.ad.splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;

public class SplashAdLayout extends FrameLayout implements Runnable{

    private FrameLayout adContainer;
    private TextView skipView;
    private TextView tipsView;
    private TextView countdownView;
    private SimpleDraweeView cpcCoverView;

    private int adState;
    /**
     * Seconds left to show. run lowers it by one per tick and finishes once it is 1 or less.
     */
    private int countdown;
    /**
     * Checked at the top of run. Once it is set, the pending tick returns without posting another,
     * which ends the chain.
     */
    private boolean stopped;
    /**
     * Receives onFinish when the count runs out and onSkip from skipAd. It stays null until
     * startCountdown is called.
     */
    private OnCountdownListener countdownListener;

    public SplashAdLayout(@NonNull Context context) {
        this(context, null);
    }

    public SplashAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing true attaches the inflated children to this FrameLayout, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_splash_ad, this, true);
        adContainer = findViewById(R.id.fl_ad_container);
        tipsView = findViewById(R.id.tv_ad_tips);
        countdownView = findViewById(R.id.tv_ad_countdown);
        skipView = findViewById(R.id.tv_ad_skip);
        cpcCoverView = findViewById(R.id.img_cpc_ad_cover);
    }

    public void setAdState(int state) {
        // If either view was not found, the state is ignored and adState keeps its old value.
        if (adContainer == null || skipView == null) {
            return;
        }
        adState = state;
        switch (state) {
            // State 1 shows both the cover and the container.
            case 1:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(VISIBLE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(VISIBLE);
                }
                break;
            // State 2 shows the container only.
            case 2:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(GONE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(VISIBLE);
                }
                break;
            // State 3 shows the container only and clears the skip click, so tapping the skip
            // label does nothing.
            case 3:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(GONE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(VISIBLE);
                }
                if (skipView != null) {
                    skipView.setOnClickListener(null);
                }
                break;
            // State -88 shows only the cover and hides the container; SplashHelper uses it for
            // image ads. Any other value updates adState but changes no visibility.
            case -88:
                if (cpcCoverView != null) {
                    cpcCoverView.setVisibility(VISIBLE);
                }
                if (adContainer != null) {
                    adContainer.setVisibility(GONE);
                }
                break;
        }
    }

    public void loadCoverImage(String url, ControllerListener controllerListener) {
        // A null or empty url hides the cover and loads nothing. Otherwise the cover is shown, and
        // the listener hears when the image is set or fails.
        if (TextUtils.isEmpty(url)) {
            cpcCoverView.setVisibility(GONE);
            return;
        }
        if (cpcCoverView == null) return;
        cpcCoverView.setVisibility(VISIBLE);
        LoadImageUtil.loadImage(cpcCoverView, url, R.color.white, null,
                ScalingUtils.ScaleType.CENTER_CROP, 0, controllerListener, false);
    }

    public void setCpcCoverImgVisibility(int visibility) {
        if (cpcCoverView == null) return;
        cpcCoverView.setVisibility(visibility);
    }

    public View getCpcCoverView() {
        return cpcCoverView;
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    /**
     * Removing all views first keeps at most one ad view in the container.
     */
    public void setAdView(View view) {
        if (adContainer == null) return;
        adContainer.removeAllViews();
        adContainer.addView(view);
    }

    public void setCountdownText(int countdown) {
        if (skipView == null || countdownView == null) {
            return;
        }
        // Both labels are made visible on every update. A countdown of 5 shows "5s │ " followed by
        // the fixed skip prompt.
        skipView.setVisibility(VISIBLE);
        countdownView.setVisibility(VISIBLE);
        countdownView.setText(String.format("%ss │ 点击跳过", countdown));
    }

    public TextView getSkipView() {
        return skipView;
    }

    /**
     * Must be called before startCountdown, because run reads this field. A value of 0 or 1 makes
     * the first tick call onFinish at once.
     */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
        setCountdownText(countdown);
    }

    /**
     * onFinish comes from run when the count runs out; onSkip comes from skipAd.
     */
    public interface OnCountdownListener {

        void onFinish();

        void onSkip();
    }

    /**
     * Clearing stopped lets a stopped countdown run again. A tick still queued from before is
     * taken away, so one chain runs. The first tick comes one second later.
     */
    public void startCountdown(OnCountdownListener listener) {
        stopped = false;
        countdownListener = listener;
        removeCallbacks(this);
        postDelayed(this, 1000);
    }

    /**
     * The posted tick is not removed here. It still fires one more time but returns at the stopped
     * check.
     */
    public void stopCountdown() {
        stopped = true;
    }

    /**
     * Stopping first means a pending tick cannot also call onFinish after onSkip.
     */
    public void skipAd() {
        stopCountdown();

        if (countdownListener != null) {
            countdownListener.onSkip();
        }
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        // Starting from 3: at 1s the count drops to 2, at 2s to 1, and at 3s the else branch calls
        // onFinish, so the splash lasts about three seconds.
        if (countdown > 1) {
            countdown--;
            setCountdownText(countdown);
            postDelayed(this, 1000);
        } else if (countdownListener != null) {
            countdownListener.onFinish();
        }
    }

    public void setTipsVisibility(int visibility) {
    }
}
