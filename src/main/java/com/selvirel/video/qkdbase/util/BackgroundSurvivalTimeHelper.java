package com.selvirel.video.qkdbase.util;

import android.os.SystemClock;

/**
 * How long the app has been in the background; reset when the account and tasks are cleared.
 */
public class BackgroundSurvivalTimeHelper {

    private static final BackgroundSurvivalTimeHelper INSTANCE = new BackgroundSurvivalTimeHelper();
    private long backgroundSince;

    public static BackgroundSurvivalTimeHelper getInstance() {
        return INSTANCE;
    }

    public void onBackground() {
        backgroundSince = SystemClock.elapsedRealtime();
    }

    public void reset() {
        backgroundSince = 0;
    }
}
