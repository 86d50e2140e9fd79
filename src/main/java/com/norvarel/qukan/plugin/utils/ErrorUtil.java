/*
 * Reports an unexpected condition: it throws a RuntimeException built from tag and message when
 * Constants.DEBUG is set, and otherwise only logs it at info level.
 */
package com.norvarel.qukan.plugin.utils;

import android.util.Log;

import com.norvarel.qukan.plugin.Constants;

public class ErrorUtil {

    public static void info(String tag, String message) {
        if (Constants.DEBUG) {
            throw new RuntimeException(tag + "--->" + message);
        } else {
            Log.i(tag, "info: " + message);
        }
    }

    public static void info(String message) {
        info("qtt_plugin", message);
    }
}
