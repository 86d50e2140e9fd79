/*
 * Wraps an android.os.Handler bound to the main looper by default, or to a given looper, and
 * forwards posting and removal to it.
 */
package com.selvirel.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler for short delayed UI work.
 */
public class WeakHandler {

    private final Handler handler;

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        // A null runnable is ignored here. removeCallbacksAndMessages(null), by contrast, clears
        // every pending callback and message of the handler.
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public WeakHandler() {
        this(Looper.getMainLooper());
    }

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }
}
