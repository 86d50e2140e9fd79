package com.selvirel.video.qkdbase.ad.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The small-picture ad item of a feed.
 */
public class FeedSmallPicAdView extends FrameLayout {

    public FeedSmallPicAdView(Context context) {
        super(context);
    }
}
