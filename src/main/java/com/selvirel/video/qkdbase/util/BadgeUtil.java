package com.selvirel.video.qkdbase.util;

import android.content.Context;

import com.selvirel.util.SpUtil;

/**
 * The launcher icon id in use (read by the icon switch).
 */
public class BadgeUtil {

    public static void updateLauncherIcon(Context context, String iconId) {
        SpUtil.put("key_launcher_icon_in_use", iconId);
    }
}
