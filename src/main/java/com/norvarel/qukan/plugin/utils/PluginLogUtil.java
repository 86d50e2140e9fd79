/*
 * Thin wrappers over android.util.Log. Each message goes through String.valueOf, so a null message
 * is logged as the text "null".
 */
package com.norvarel.qukan.plugin.utils;

import android.util.Log;

/**
 * Log helpers of the plugin framework, on android.util.Log.
 */
public class PluginLogUtil {

    private static final String DEFAULT_TAG = "qtt_plugin";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * log writes at info level, like i. formatLog does no formatting and writes msg at warning
     * level.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void formatLog(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * String.format throws IllegalFormatException when args do not fit the format, and then
     * nothing is logged.
     */
    public static void runtimeFormatLog(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    /**
     * Always logs under the tag qtt_plugin.
     */
    public static void warningFormatLog(String format, Object... args) {
        Log.w(DEFAULT_TAG, String.format(format, args));
    }
}
