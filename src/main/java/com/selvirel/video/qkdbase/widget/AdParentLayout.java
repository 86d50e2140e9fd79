/*
 * A FrameLayout whose addAdView stretches each ad view to its own full width and height.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The container an ad view is put in, filling it.
 */
public class AdParentLayout extends FrameLayout {

    public AdParentLayout(Context context) {
        super(context);
    }

    public AdParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds on top of any children already present and does not remove an earlier ad view.
     */
    public void addAdView(View adView) {
        addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
