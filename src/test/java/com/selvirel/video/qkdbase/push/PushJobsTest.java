package com.selvirel.video.qkdbase.push;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.service.QuickStartVideoService;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.BackendServer;
import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job: push click, permanent notification, quick-settings tile, session timeout. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        PushTargets.register();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pushClickOpensTheMatchScreenCancelsItsNotificationAndReports() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(42, new NotificationCompat.Builder(app, "push").setSmallIcon(R.mipmap.icon_back_arrow_gray).build());
        Intent intent = new Intent(app, PushRouterManagerActivity.class).putExtra(PushRouterManagerActivity.EXTRA_PUSH_DATA,
                "{\"displayType\":16,\"mainId\":\"1001\",\"title\":\"小鹿\",\"bigImage\":\"a.png\",\"id\":\"p9\",\"notificationId\":42}");
        PushRouterManagerActivity page = Robolectric.buildActivity(PushRouterManagerActivity.class, intent).setup().get();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(PushTargets.ChatMatched.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("peer_uid"));
        assertEquals("小鹿", started.getStringExtra("peer_name"));
        assertEquals(0, shadowOf(manager).size());
        String report = ReportUtil.recorded().get(ReportUtil.recorded().size() - 1);
        assertTrue(report, report.startsWith("reportNotifyStatus") && report.contains("from=push") && report.contains("p9"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void permanentNotificationIsCreatedAndItsClickReportsAndFinishes() {
        PushHelper.getInstance().createPermanentNotification(7);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushJumpTransitionActivity.class.getName(), click.getComponent().getClassName());

        PushJumpTransitionActivity page = Robolectric.buildActivity(PushJumpTransitionActivity.class, click).setup().get();
        String report = ReportUtil.recorded().get(ReportUtil.recorded().size() - 1);
        assertTrue(report, report.contains("from=permanent") && report.contains("action=3"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void tileClickOpensTheMainScreenOnHome() {
        QuickStartVideoService tile = Robolectric.buildService(QuickStartVideoService.class).create().get();
        tile.onClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("video", started.getStringExtra("type"));
        assertTrue(ReportUtil.recorded().get(ReportUtil.recorded().size() - 1).contains("action=2"));

        Robolectric.buildActivity(MainActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(BottomTabType.HOME, BottomTabManager.getInstance().getCurTabType());
    }

    @Test
    public void sessionTimeoutDialogLogsOutAndItsButtonOpensLogin() {
        UserModel user = new UserModel();
        user.setMemberId("m1");
        user.setToken("t1");
        AccountUtil.getInstance().setUserModel(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        EventBus.getDefault().post(new EBSessionTimeOutEvent());
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SessionTimeoutAlertDialog);
        assertTrue(!AccountUtil.getInstance().isLogin());
        shadowOf(main).clearNextStartedActivities();
        dialog.findViewById(R.id.tv_comfirm).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PushTargets.Login.class.getName(), started.getComponent().getClassName());
        assertEquals("44", started.getStringExtra("from"));
        assertTrue(main.isFinishing());
        assertTrue(!dialog.isShowing());
    }
}
