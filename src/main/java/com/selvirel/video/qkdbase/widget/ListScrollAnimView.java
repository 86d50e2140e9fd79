/*
 * A centred white label on a translucent black background that starts an endless up-and-down bob
 * once attached to a window. It clears the animation when detached, so each attach starts a fresh
 * one.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.support.v7.widget.AppCompatTextView;

/**
 * The first-time hint that the list pages by swiping up: a label that bobs upward while it is
 * on screen.
 */
public class ListScrollAnimView extends AppCompatTextView {

    public ListScrollAnimView(Context context) {
        this(context, null);
    }

    public ListScrollAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("上滑查看更多视频");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Moves 12 dp up, converted to pixels by density, so density 3 gives -36 px.
        TranslateAnimation bob = new TranslateAnimation(0, 0, 0, -getResources().getDisplayMetrics().density * 12);
        bob.setDuration(600);
        // REVERSE with INFINITE makes each 600 ms rise followed by a 600 ms fall, repeating while
        // attached.
        bob.setRepeatMode(Animation.REVERSE);
        bob.setRepeatCount(Animation.INFINITE);
        startAnimation(bob);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation; onAttachedToWindow builds a new one on reattach.
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
