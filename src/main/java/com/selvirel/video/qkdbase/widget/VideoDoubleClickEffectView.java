/*
 * An AppCompatImageView that adds only the constructors for code and layout inflation, with no
 * behavior of its own.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image of the player's double-tap effect.
 */
public class VideoDoubleClickEffectView extends AppCompatImageView {

    public VideoDoubleClickEffectView(Context context) {
        super(context);
    }

    public VideoDoubleClickEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
