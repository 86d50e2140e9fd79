/*
 * Reports whether the user allows this app's notifications, using the support library's compat
 * check so it works across API levels.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
