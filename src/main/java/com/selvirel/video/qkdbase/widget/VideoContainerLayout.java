/*
 * A FrameLayout with the two usual view constructors and no behavior of its own.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The player's touch area.
 */
public class VideoContainerLayout extends FrameLayout {

    public VideoContainerLayout(Context context) {
        super(context);
    }

    public VideoContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
