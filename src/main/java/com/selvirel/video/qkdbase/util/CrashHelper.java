/*
 * Attaches a message to crash reports under the key log and ignores any failure of the reporting
 * library.
 */
package com.selvirel.video.qkdbase.util;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashHelper {

    public static void log(String msg) {
        try {
            CrashReport.putUserData(null, "log", msg);
        } catch (Throwable ignored) {
        }
    }
}
