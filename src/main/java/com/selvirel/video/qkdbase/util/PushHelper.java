package com.selvirel.video.qkdbase.util;

import statistic.report.ReportUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.util.ContextUtil;
import android.text.TextUtils;
import android.support.v4.app.NotificationCompat;
import android.os.Build;
import android.net.Uri;
import android.content.Intent;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.app.NotificationChannel;
import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.selvirel.sdk.account.AccountUtil;

/**
 * System notifications of the app: whether they are on, the push alias, the permanent notification.
 */
public class PushHelper {

    private static final PushHelper INSTANCE = new PushHelper();
    private static final String CHANNEL_ID = "qkd_msg";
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

    /** A system notification for an IM message; its click opens the chat with fromUid. */
    public void createNotificationForIM(String nickname, String avatar, String content, String preview, String fromUid, String msgKey) {
        showNotification(fromUid.hashCode(), nickname, TextUtils.isEmpty(preview) ? content : preview,
                "qkan://app/social_chat?uid=" + fromUid);
    }

    /** Takes away the IM notification of this sender (its chat was opened). */
    public void removeNotificationForIM(String fromUid) {
        NotificationManager manager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && fromUid != null) {
            manager.cancel(fromUid.hashCode());
        }
    }

    /** A system notification for a new match. */
    public void createNotificationForChatMatched(String nickname, String avatar, String preview, String fromUid) {
        showNotification(("m" + fromUid).hashCode(), nickname, preview, "qkan://app/social_chat_matched?uid=" + fromUid);
    }

    private void showNotification(int id, String title, String text, String route) {
        Context context = ContextUtil.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route)).setPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
        manager.notify(id, notification);
    }

    /** The content type a push reports: the model's content type as text. */
    public String getPushContentTypeFromPushModel(PushCustomContentModel model) {
        return model == null ? "" : String.valueOf(model.getContentType());
    }

    /** Reports a click on the permanent notification (subAction "3": opened). */
    public void onPermanentNotificationReport(String subAction) {
        ReportUtil.reportNotifyStatus(new ReportInfo().setFrom("permanent").setAction(subAction));
    }

    /** Reports the opening of a push (subAction 3/4/5). */
    public void onNotificationReport(PushCustomContentModel model, String subAction) {
        ReportUtil.reportNotifyStatus(new ReportInfo().setFrom("push").setAction(subAction)
                .setPushId(model == null ? null : model.getId()).setPushContentType(getPushContentTypeFromPushModel(model)));
    }
}
