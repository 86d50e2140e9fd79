package com.selvirel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The kind of the active connection, as a NetworkType name. */
    public static String getNetworkType(Context context) {
        if (!isNetworkConnected(context)) {
            return NetworkType.NETWORK_NO.toString();
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE).toString();
    }

    public static boolean isWifi(Context context) {
        return NetworkType.NETWORK_WIFI.toString().equals(getNetworkType(context));
    }

    public static boolean isMobile(Context context) {
        return NetworkType.NETWORK_MOBILE.toString().equals(getNetworkType(context));
    }

    public static void release() {
    }
}
