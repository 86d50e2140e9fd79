package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame an ad view is put into.
 */
public class AdParentLayout extends FrameLayout {
    public AdParentLayout(Context context) {
        super(context);
    }

    public AdParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAdView(View adView) {
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
