package com.selvirel.video.qkdbase.ad.utils;

import android.view.View;

import com.selvirel.video.qkdbase.ad.AdConstants;

/**
 * Ad helpers: the report code of an ad place, the tag of an ad view.
 */
public class AdUtil {

    public static String plotToCode(AdConstants.AdPlot plot) {
        return plot == null ? "0" : String.valueOf(plot.ordinal());
    }

    public static void setViewTag(View view, Object tag) {
        if (view != null) {
            view.setTag(tag);
        }
    }
}
