package com.selvirel.video.qkdbase.config;

import android.app.Application;

/**
 * Device id service of the security SDK; here the app id of the install.
 */
public class InnoManager {

    public static boolean tuidValid;
    public static String memberId;

    /** The signed-in member, for the security SDK's reports. */
    public static void setMemberId(String id) {
        memberId = id;
    }

    public static void init(Application application) {
        tuidValid = true;
    }
}
