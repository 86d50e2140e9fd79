/*
 * Alert dialog that asks the user to turn on notifications for chat messages, passing fixed prompt
 * text and a button label to AlertDialogs.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;

public class ImNotifyPermissionAlertDialog extends AlertDialogs {

    public ImNotifyPermissionAlertDialog(Context context) {
        super(context, "打开通知，及时收到聊天消息", "去打开");
    }
}
