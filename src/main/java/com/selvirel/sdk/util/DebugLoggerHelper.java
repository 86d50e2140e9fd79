/*
 * Writes debug-level log lines, under a fixed tag or a caller's tag, only while Variables.isDebug
 * is set. String.valueOf makes a null message print as "null".
 */
package com.selvirel.sdk.util;

import android.util.Log;

import com.selvirel.sdk.config.Variables;

/** Debug log lines, written only in a debug build. */
public class DebugLoggerHelper {
    private static final String TAG = "QkdDebug";

    public static void log(String message) {
        if (Variables.isDebug) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        if (Variables.isDebug) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
