/*
 * Push ROM support is a case-insensitive substring match of the manufacturer against five brands,
 * with a null manufacturer treated as empty.
 */
package com.selvirel.util;

import android.os.Build;

public class DeviceUtil {

    public static boolean isPushRomSupported() {
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return brand.contains("xiaomi") || brand.contains("huawei") || brand.contains("meizu") || brand.contains("oppo") || brand.contains("vivo");
    }

    public static String getRomVersion() {
        return Build.VERSION.RELEASE;
    }
}
