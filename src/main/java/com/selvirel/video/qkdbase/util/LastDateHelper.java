package com.selvirel.video.qkdbase.util;

import com.selvirel.util.SpUtil;

/**
 * Once-a-day marks: shouldShow is true when the key was not marked today.
 */
public class LastDateHelper {

    public static boolean shouldShow(String key) {
        return !TimeStampUtils.getInstance().getDateString().equals(SpUtil.get(key, ""));
    }

    public static void markShown(String key) {
        SpUtil.put(key, TimeStampUtils.getInstance().getDateString());
    }
}
