package com.selvirel.video.qkdbase.ad.utils;

import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.util.LastDateHelper;

/**
 * Ad helpers: the report code of an ad place, the tag of an ad view, the daily ad counters.
 */
public class AdUtil {

    /** Today's count of shown splash ads starts again from 0 on the first call of a new day. */
    public static void resetDailyCounterIfNewDay() {
        if (LastDateHelper.shouldShow("key_ad_counter_date")) {
            LastDateHelper.markShown("key_ad_counter_date");
            SpUtil.put("key_splash_ad_show_amount", 0);
        }
    }

    public static String plotToCode(AdConstants.AdPlot plot) {
        return plot == null ? "0" : String.valueOf(plot.ordinal());
    }

    /** The picture an ad item of a video list shows: the item's image. */
    public static String getVideoAdTag(VideoItemModel item) {
        return item == null ? null : item.getImageUrl();
    }

    public static void setViewTag(View view, Object tag) {
        if (view != null) {
            view.setTag(tag);
        }
    }
}
