/*
 * Alert dialog that asks the user to turn on notifications for new matches and messages, passing
 * fixed prompt text and a button label to AlertDialogs.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;

public class NotificationPermissionAlertDialog extends AlertDialogs {

    public NotificationPermissionAlertDialog(Context context) {
        super(context, "打开通知，不错过新的匹配和消息", "去打开");
    }
}
