/*
 * Pulses the frame's alpha while shimmering and restores full opacity when stopped. One animator
 * is created lazily and reused across start and stop calls.
 */
package com.selvirel.video.qkdbase.widget.shimmer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A placeholder frame that pulses (its alpha) while a list loads.
 */
public class ShimmerFrameLayout extends FrameLayout {
    private ObjectAnimator animator;

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {
        if (animator == null) {
            // Fades 1 to 0.4 and back, 800 ms each way, until cancelled.
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f);
            animator.setDuration(800);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Skips the restart if already running, so repeated calls do not jump back to full
        // opacity.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
        }
        // cancel leaves alpha wherever it stopped, so full opacity is set explicitly.
        setAlpha(1f);
    }

}
