package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The video-ad area shown at a video's end, with the seconds left before the ad may be left.
 */
public class AdVideoLayout extends FrameLayout implements Runnable {

    private int countdownTime;

    public AdVideoLayout(Context context) {
        super(context);
    }

    public void setCountdownTime(int seconds) {
        countdownTime = seconds;
    }

    /** Counts the set seconds down, one a second, until none is left. */
    public void startCountdownTime() {
        removeCallbacks(this);
        if (countdownTime > 0) {
            postDelayed(this, 1000);
        }
    }

    @Override
    public void run() {
        countdownTime--;
        if (countdownTime > 0) {
            postDelayed(this, 1000);
        }
    }
}
