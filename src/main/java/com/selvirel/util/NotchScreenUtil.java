/*
 * Reports a display cutout from the window's root insets on API 28 and up; older devices, and a
 * decor view not yet attached (null insets), report no notch.
 */
package com.selvirel.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchScreenUtil {

    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28 && activity.getWindow() != null) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                return cutout != null;
            }
        }
        return false;
    }
}
