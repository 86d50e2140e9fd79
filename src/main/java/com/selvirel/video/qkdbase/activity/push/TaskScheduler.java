package com.selvirel.video.qkdbase.activity.push;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread after a delay.
 */
class TaskScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
