/*
 * Looks up two facts about the running process and checks static fields before doing the work. The
 * instruction set comes from a reflective call on dalvik.system.VMRuntime and is stored after the
 * first success. The process name is matched by pid in ActivityManager's running-process list,
 * with /proc/<pid>/cmdline as the fallback; null is returned if both fail.
 */
package com.norvarel.qukan.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtil {

    private static String currentInstructionSet;
    private static final String TAG = "qtt_plugin";
    private static String currentProcessName;

    public static String getCurrentInstructionSet() throws Exception {
        if (null != currentInstructionSet) {
            return currentInstructionSet;
        }

        // invoke(null) works because the target method is static. Any reflection failure
        // propagates to the caller as Exception.
        Class<?> clazz = Class.forName("dalvik.system.VMRuntime");
        Method currentGet = clazz.getDeclaredMethod("getCurrentInstructionSet");
        currentInstructionSet = (String) currentGet.invoke(null);

        PluginLogUtil.d(TAG, "getCurrentInstructionSet:" + currentInstructionSet);
        return currentInstructionSet;
    }

    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Any exception here, including a null process list, is ignored, so the /proc fallback
            // still runs.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(String.format(Locale.getDefault(), "/proc/%d/cmdline", android.os.Process.myPid()));
            bufferedReader = new BufferedReader(fileReader);
            // cmdline ends in NUL bytes, and trim() drops them because it strips every char at or
            // below U+0020 from both ends.
            return bufferedReader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(bufferedReader);
            IOUtils.closeQuietly(fileReader);
        }
    }
}
