package com.selvirel.video.qkdbase.widget.rclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds a card's small video.
 */
public class RCFramLayout extends FrameLayout {

    public RCFramLayout(Context context) {
        super(context);
    }

    public RCFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
