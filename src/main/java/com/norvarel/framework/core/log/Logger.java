/*
 * Thin passthrough to Android's Log for warnings under a given tag.
 */
package com.norvarel.framework.core.log;

import android.util.Log;

public class Logger {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
