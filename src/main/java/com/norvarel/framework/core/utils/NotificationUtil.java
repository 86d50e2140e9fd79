package com.norvarel.framework.core.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

// Minimal copy (owner: branch fw) with the members the sdk calls.
public class NotificationUtil {
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
