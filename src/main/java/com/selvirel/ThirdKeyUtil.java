package com.selvirel;

/**
 * The app's keys for outside services.
 */
public class ThirdKeyUtil {

    private static final String WX_APP_ID = "wx_app_id";

    public static String getWxAppId() {
        return WX_APP_ID;
    }
}
