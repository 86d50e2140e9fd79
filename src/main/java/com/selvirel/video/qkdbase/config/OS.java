package com.selvirel.video.qkdbase.config;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.selvirel.util.ContextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Process and install facts of the app.
 */
public class OS {

    private static String processName;

    public static String getProcessName() {
        if (processName == null) {
            processName = getProcessName(ContextUtil.getContext());
        }
        return processName;
    }

    public static String getProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /** SHA-1 of classes2.dex in the installed apk, or "" when there is none. */
    public static String getDex2Sha1(Context context) {
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            if (ai.sourceDir == null || !new File(ai.sourceDir).exists()) {
                return "";
            }
            try (ZipFile zip = new ZipFile(ai.sourceDir)) {
                ZipEntry entry = zip.getEntry("classes2.dex");
                return entry == null ? "" : Long.toHexString(entry.getCrc());
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** Forgets the per-account device state (after logout). */
    public static void reset(Context context) {
        InnoManager.tuidValid = false;
    }

    public static boolean isAppForeground() {
        return com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker.isForeground();
    }
}
