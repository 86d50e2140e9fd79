/*
 * Static device and app facts with per-process caching. It returns the brand, the version name and
 * code from PackageManager, and the current process name, read from /proc with an ActivityManager
 * fallback. Failures are printed and become empty, zero or null results. These are not cached, so
 * later calls retry.
 */
package com.valrotor.live.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Env {

    private static String appVersionName;
    private static int appVersionCode;

    public static String getDeviceBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(appVersionName)) {
            return appVersionName;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // A null versionName from the package is returned as null and is not treated as
            // cached.
            appVersionName = packageInfo.versionName;
            return appVersionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        // Zero marks the cache as empty, so an app whose version code is 0 queries PackageManager
        // on every call.
        if (appVersionCode > 0) {
            return appVersionCode;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
            return appVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static String processName;

    /**
     * Tries /proc twice and then looks up the pid among the running app processes. If every
     * attempt fails, the result may still be null or empty.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        int pid = android.os.Process.myPid();
        processName = getProcessNameByPid(pid);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        try {
            pid = android.os.Process.myPid();
            processName = getProcessNameByPid(pid);
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (am == null) {
                // Without an ActivityManager, the failed /proc result is returned as it is.
                return processName;
            }

            // The first entry with a matching pid wins. With no match, the name stays as /proc
            // left it.
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses())
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    private static String getProcessNameByPid(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            // cmdline holds the command line with NUL separators and no newline, so readLine
            // returns it whole. trim strips trailing NULs because they are below the space
            // character, so "com.app" followed by a NUL becomes "com.app".
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }

}
