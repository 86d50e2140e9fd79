package com.selvirel.video.utils;

/**
 * Build switches of the app.
 */
public class Variables {

    public static boolean isDebug = false;
}
