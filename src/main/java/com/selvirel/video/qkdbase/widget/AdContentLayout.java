package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The content-ad area of a video page.
 */
public class AdContentLayout extends FrameLayout {

    public AdContentLayout(Context context) {
        super(context);
    }
}
