package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The video-ad area shown at a video's end, with the seconds left before the ad may be left.
 */
public class AdVideoLayout extends FrameLayout implements Runnable {

    private int countdownTime;
    private boolean countdownPaused;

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

    /** Stops the countdown for good (the ad is left or released). */
    public void removeCountdownListener() {
        removeCallbacks(this);
        countdownTime = 0;
    }

    /** Holds the countdown while the page is away. */
    public void countdownPause() {
        countdownPaused = true;
        removeCallbacks(this);
    }

    /** Goes on with a held countdown. */
    public void countdownResume() {
        if (!countdownPaused) {
            return;
        }
        countdownPaused = false;
        startCountdownTime();
    }
}
