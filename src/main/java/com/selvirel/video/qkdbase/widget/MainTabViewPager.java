package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of a main tab's top tabs (social, chat).
 */
public class MainTabViewPager extends ViewPager {

    public MainTabViewPager(Context context) {
        super(context);
    }

    public MainTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
