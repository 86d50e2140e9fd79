package com.selvirel.video.qkdbase.common.utils;

import com.selvirel.video.qkdbase.R;

/**
 * The picture shown for a member without an avatar.
 */
public class PortraitUtil {

    public static int getDefaultPortrait() {
        return R.drawable.icon_default_portrait;
    }
}
