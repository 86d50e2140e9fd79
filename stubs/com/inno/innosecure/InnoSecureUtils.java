// Stand-in for the Inno security SDK (not served): the device's request signature, here a SHA-1
// of the package name and the device's Android id.
package com.inno.innosecure;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class InnoSecureUtils {

    public static String getSign(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((context.getPackageName() + ":" + androidId).getBytes("UTF-8"));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
