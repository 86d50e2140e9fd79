/*
 * Holds one child, which setData replaces, and while attached moves itself up 12 px and back every
 * 1.2 seconds without end. Detaching cancels the animation, and attaching again starts a new one.
 */
package com.selvirel.video.qkdbase.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a guide view and lets it float up and down.
 */
public class TransYAnimViewContainer extends FrameLayout {

    private ObjectAnimator animator;

    public TransYAnimViewContainer(Context context) {
        super(context);
    }

    public void setData(View view) {
        removeAllViews();
        addView(view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The values are pixels, not dp, so the lift looks smaller on dense screens.
        animator = ObjectAnimator.ofFloat(this, "translationY", 0f, -12f, 0f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
