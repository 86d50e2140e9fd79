/*
 * Groups the app's custom permission strings as constants in a nested permission class, so callers
 * refer to Manifest.permission fields instead of repeating the literals.
 */
package com.selvirel.video;

public final class Manifest {

    public final static class permission {
        public static final String c2dMessagePermission                    = "com.ldd.tutu.permission.C2D_MESSAGE";
        public static final String pushMessagePermission = "com.ldd.tutu.push.permission.MESSAGE";
        public static final String miPushReceivePermission = "com.ldd.tutu.permission.MIPUSH_RECEIVE";
        public static final String getuiServicePermission = "getui.permission.GetuiService.com.ldd.tutu";
    }
}
