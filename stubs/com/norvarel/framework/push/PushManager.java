// Stand-in for the norvarel push library (vendor push registration): registration is only recorded.
package com.norvarel.framework.push;

import android.app.Activity;

public class PushManager {

    private static boolean registered;

    public static void register(Activity activity) {
        registered = true;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
