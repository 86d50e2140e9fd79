/*
 * Builds and posts the app's system notifications and reports how pushes were opened. Chat and
 * match notifications go through showNotification and buildNotification, which create the shared
 * channel when it is first needed and wrap each click intent in a PendingIntent keyed by the
 * notification id. The ongoing notification uses the same builder and then has its flags changed.
 * The push alias is taken from the account state at call time, and the report methods describe
 * each notification through a ReportInfo.
 */
package com.selvirel.video.qkdbase.util;

import statistic.report.ReportUtil;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.model.PushCustomContentModel;
import com.selvirel.util.ContextUtil;
import android.text.TextUtils;
import android.support.v4.app.NotificationCompat;
import android.os.Build;
import com.google.gson.Gson;
import android.content.Intent;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.app.NotificationChannel;
import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.norvarel.framework.push.PushManager;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * System notifications of the app: whether they are on, the push alias, the permanent notification.
 */
public class PushHelper {

    private static final PushHelper INSTANCE = new PushHelper();
    private static final String CHANNEL_ID = "qkd_msg";
    /**
     * The id is fixed, so posting the ongoing notification again replaces the one already shown.
     */
    private static final int PERMANENT_NOTIFICATION_ID = 0x7f00;
    private String alias;
    /**
     * Holds -1 when nothing is recorded; createPermanentNotification sets it and
     * resetPermanentNotificationStatus restores -1.
     */
    private int permanentNotificationFrom = -1;
    private boolean closeReceiverRegistered;

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void setPushAlias() {
        // When the member is logged out the alias is null, and null is passed on to PushManager.
        alias = AccountUtil.getInstance().isLogin() ? AccountUtil.getInstance().getMemberId() : null;
        PushManager.setAlias(alias);
    }

    /** The ongoing notification whose click opens the app through PushJumpTransitionActivity. */
    public void createPermanentNotification(int from) {
        permanentNotificationFrom = from;
        Context context = ContextUtil.getContext();
        Intent intent = new Intent(context, PushJumpTransitionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = buildNotification(context, PERMANENT_NOTIFICATION_ID,
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), "点击打开", intent);
        if (notification != null) {
            // The builder sets auto-cancel, so it is removed here and the ongoing and no-clear
            // flags are added; the notification then stays after a click and through clear-all.
            notification.flags = (notification.flags & ~Notification.FLAG_AUTO_CANCEL) | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(PERMANENT_NOTIFICATION_ID, notification);
        }
    }

    public void resetPermanentNotificationStatus() {
        permanentNotificationFrom = -1;
    }

    public void registerCloseBroadcastReceiver() {
        closeReceiverRegistered = true;
    }

    /** A system notification for an IM message; its click opens the chat with fromUid (push display type 12). */
    public void createNotificationForIM(String nickname, String avatar, String content, String preview, String fromUid, String msgKey) {
        // The id comes from the sender's uid, so a newer message from the same sender replaces the
        // earlier notification, and removeNotificationForIM cancels it through the same hash.
        int id = fromUid.hashCode();
        // The preview is shown when it is present, otherwise the full content.
        showNotification(id, nickname, TextUtils.isEmpty(preview) ? content : preview, pushIntent(12, id, fromUid, nickname, avatar));
    }

    /** Takes away the IM notification of this sender (its chat was opened). */
    public void removeNotificationForIM(String fromUid) {
        NotificationManager manager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && fromUid != null) {
            manager.cancel(fromUid.hashCode());
        }
    }

    /** A system notification for a new match; its click opens the match screen (push display type 16). */
    public void createNotificationForChatMatched(String nickname, String avatar, String preview, String fromUid) {
        // The m prefix changes the hashed text, so a match notification and the IM notification of
        // the same sender get their ids from different strings.
        int id = ("m" + fromUid).hashCode();
        showNotification(id, nickname, preview, pushIntent(16, id, fromUid, nickname, avatar));
    }

    /** Opens PushRouterManagerActivity with the push data of a chat notification. */
    private Intent pushIntent(int displayType, int notificationId, String uid, String nickname, String avatar) {
        // The fields are serialised with Gson and parsed by PushCustomContentModel.fromJson, so
        // these key names must match the ones fromJson reads.
        Map<String, Object> data = new HashMap<>();
        data.put("displayType", displayType);
        data.put("notificationId", notificationId);
        data.put("mainId", uid);
        data.put("title", nickname);
        data.put("bigImage", avatar);
        PushCustomContentModel model = PushCustomContentModel.fromJson(new Gson().toJson(data));
        return new Intent(ContextUtil.getContext(), PushRouterManagerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtras(PushRouterManagerActivity.createArguments(model));
    }

    private void showNotification(int id, String title, String text, Intent intent) {
        Context context = ContextUtil.getContext();
        Notification notification = buildNotification(context, id, title, text, intent);
        if (notification != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        }
    }

    private Notification buildNotification(Context context, int id, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // Notification channels exist from API 26 on; the channel is created once, and later calls
        // find it by its id.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using the notification id as the request code keeps one PendingIntent per notification.
        // FLAG_UPDATE_CURRENT replaces the extras when the same id is posted again, and
        // FLAG_IMMUTABLE stops other apps from filling in the intent.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pi)
                .build();
    }

    /** The content type a push reports: the model's content type as text. */
    public String getPushContentTypeFromPushModel(PushCustomContentModel model) {
        // A null model gives an empty content type.
        return model == null ? "" : String.valueOf(model.getContentType());
    }

    /** Reports a click on the permanent notification (subAction "3": opened). */
    public void onPermanentNotificationReport(String subAction) {
        ReportUtil.reportNotifyStatus(new ReportInfo().setFrom("permanent").setAction(subAction));
    }

    /** Reports the opening of a push (subAction 3/4/5). */
    public void onNotificationReport(PushCustomContentModel model, String subAction) {
        // A null model is reported with no push id and an empty content type.
        ReportUtil.reportNotifyStatus(new ReportInfo().setFrom("push").setAction(subAction)
                .setPushId(model == null ? null : model.getId()).setPushContentType(getPushContentTypeFromPushModel(model)));
    }
}
