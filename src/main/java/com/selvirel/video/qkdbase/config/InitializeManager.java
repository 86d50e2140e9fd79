package com.selvirel.video.qkdbase.config;

import android.app.Activity;

import java.lang.ref.SoftReference;

/**
 * Start-up work that needs the main screen.
 */
public class InitializeManager {

    private static SoftReference<Activity> activityRef;

    public static void init(SoftReference<Activity> ref) {
        activityRef = ref;
    }
}
