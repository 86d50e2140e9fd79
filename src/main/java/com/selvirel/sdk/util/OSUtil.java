package com.selvirel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OSUtil {
    private static final String SP_NAME = "os_util";
    private static final String KEY_TOKEN = "key_device_token";

    /** A token that names this installation, made once and kept in the app's preferences. */
    public static synchronized String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /** The live plugin runs on Android 4.0 (API 14) to 9 (API 28) only. */
    public static boolean isLiveSupported() {
        return android.os.Build.VERSION.SDK_INT >= 14 && android.os.Build.VERSION.SDK_INT <= 28;
    }

    public static String getTk(Context context) {
        return getToken(context);
    }

    public static String getTuid(Context context) {
        return getToken(context);
    }

    public static String getDeviceToken(Context context) {
        return getToken(context);
    }
}
