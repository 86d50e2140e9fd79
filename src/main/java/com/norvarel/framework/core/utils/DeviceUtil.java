package com.norvarel.framework.core.utils;

import android.content.Context;
import android.provider.Settings;

import com.selvirel.sdk.util.OSUtil;

// Minimal copy (owner: branch fw) with the members the sdk calls.
public class DeviceUtil {
    public static String getDeviceCode(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getUUID(Context context) {
        return OSUtil.getToken(context);
    }
}
