package com.selvirel.video.qkdbase.config;

import android.app.Application;

/**
 * Device id service of the security SDK; here the app id of the install.
 */
public class InnoManager {

    public static boolean tuidValid;

    public static void init(Application application) {
        tuidValid = true;
    }
}
