package com.norvarel.framework.core.utils;

import android.app.Activity;

public class ActivityUtil {

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean checkActivityExist(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
