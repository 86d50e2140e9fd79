package com.selvirel.video.qkdbase.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.selvirel.sdk.account.AccountUtil;

/**
 * System notifications of the app: whether they are on, the push alias, the permanent notification.
 */
public class PushHelper {

    private static final PushHelper INSTANCE = new PushHelper();
    private String alias;
    private int permanentNotificationFrom = -1;
    private boolean closeReceiverRegistered;

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void setPushAlias() {
        alias = AccountUtil.getInstance().isLogin() ? AccountUtil.getInstance().getMemberId() : null;
    }

    public void createPermanentNotification(int from) {
        permanentNotificationFrom = from;
    }

    public void resetPermanentNotificationStatus() {
        permanentNotificationFrom = -1;
    }

    public void registerCloseBroadcastReceiver() {
        closeReceiverRegistered = true;
    }
}
