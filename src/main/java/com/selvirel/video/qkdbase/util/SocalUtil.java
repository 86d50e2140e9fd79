package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

/**
 * Ids of the social module.
 */
public class SocalUtil {

    /** The publisher id the reports carry: a member id, or a chat id without its leading letters. */
    public static String toPublisherId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        int start = 0;
        while (start < id.length() && !Character.isDigit(id.charAt(start))) {
            start++;
        }
        return start < id.length() ? id.substring(start) : id;
    }
}
