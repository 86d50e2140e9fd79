/*
 * Writes debug log lines while the static switch allows it; the switch starts on.
 */
package com.selvirel.video.qkdbase.util;

import android.util.Log;

public class DexLog {

    private static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
