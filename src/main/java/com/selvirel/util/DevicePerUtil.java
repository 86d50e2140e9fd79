/*
 * Treats a device as low-end when ActivityManager reports a low-RAM device; if the service is
 * missing, the answer is false.
 */
package com.selvirel.util;

import android.app.ActivityManager;
import android.content.Context;

public class DevicePerUtil {

    public static boolean isLowDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
