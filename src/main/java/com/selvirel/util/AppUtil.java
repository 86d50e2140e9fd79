/*
 * Small app-level lookups: the channel through Walle's reader, a fixed shared-preferences name,
 * the package name used as the app id, and the list of installed packages.
 */
package com.selvirel.util;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /** The install's channel, written into the apk. */
    public static String getChannel(Context context) {
        return WalleChannelReader.getChannel(context);
    }

    public static String getSpName() {
        return "qkd_sp";
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static List<PackageInfo> getInstalledPackages(Context context) {
        // An exception from the package manager is caught here and turned into an empty list
        // instead of propagating to the caller.
        try {
            return context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
