/*
 * Runs each of the app's entry jobs under Robolectric against a local backend and checks what the
 * job starts, shows, reports or leaves in the notification shade. A job's report is read as the
 * last entry of ReportUtil.recorded(). Main screens are built through main(Intent) so tearDown can
 * destroy them after clearing the dialog card list, and setUp clears the default EventBus and the
 * cold-start state left by earlier tests in the same JVM. The static PNG, fetchColdStartConfig and
 * idleUntil are shared with the other startup tests in this package, which use them to seed the
 * backend and to wait for replies arriving on other threads.
 */
package com.selvirel.video.qkdbase.push;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.social.view.activity.ChatMatchedActivity;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.splash.SplashDialog;
import com.selvirel.video.qkdbase.activity.push.PushJumpTransitionActivity;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.service.QuickStartVideoService;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.base.AdolescentModelAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.NotificationPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.BackendServer;
import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job: push click, permanent notification, quick-settings tile, splash ad, startup popups, session timeout. */
@RunWith(RobolectricTestRunner.class)
public class PushAndStartupJobsTest {

    private BackendServer backend;
    private Application app;
    private final java.util.List<ActivityController<MainActivity>> mains = new java.util.ArrayList<>();

    /** A main screen that the test's end destroys, so that it stops answering later tests' events. */
    private ActivityController<MainActivity> main(Intent intent) {
        // setup() takes the screen through create, start and resume with the given intent before
        // the test uses it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mains.add(controller);
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        // The base URL is only known once the backend has started, so the override must follow
        // start().
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // main screens of earlier test classes in this JVM stay subscribed and would answer this cold start
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // a main screen of an earlier test in this JVM left its cold start marked done
        ColdStartManager.getInstance().release();
    }

    @After
    public void tearDown() {
        // dialogs left open would be closed by a later test's main screen, after this test's window is gone
        DialogManager.getInstance().clearCardList();
        for (ActivityController<MainActivity> controller : mains) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    @Test
    public void pushClickOpensTheMatchScreenCancelsItsNotificationAndReports() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 42, the notificationId the push data names, so the
        // shade being empty afterwards shows the click cancelled it.
        manager.notify(42, new NotificationCompat.Builder(app, "push").setSmallIcon(R.mipmap.icon_back_arrow_gray).build());
        // With displayType 16 the router is expected to open the match screen, handing mainId on
        // as peer_uid and title as peer_name.
        Intent intent = new Intent(app, PushRouterManagerActivity.class).putExtra(PushRouterManagerActivity.EXTRA_PUSH_DATA,
                "{\"displayType\":16,\"mainId\":\"1001\",\"title\":\"小鹿\",\"bigImage\":\"a.png\",\"id\":\"p9\",\"notificationId\":42}");
        PushRouterManagerActivity page = Robolectric.buildActivity(PushRouterManagerActivity.class, intent).setup().get();

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatMatchedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("peer_uid"));
        assertEquals("小鹿", started.getStringExtra("peer_name"));
        // No notification remains after the router ran.
        assertEquals(0, shadowOf(manager).size());
        String report = ReportUtil.recorded().get(ReportUtil.recorded().size() - 1);
        // The last report names the push source and carries the push id "p9"; the report itself is
        // the failure message.
        assertTrue(report, report.startsWith("reportNotifyStatus") && report.contains("from=push") && report.contains("p9"));
        // The router finishes itself once it has started the next screen.
        assertTrue(page.isFinishing());
    }

    @Test
    public void permanentNotificationIsCreatedAndItsClickReportsAndFinishes() {
        PushHelper.getInstance().createPermanentNotification(7);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The permanent notification is ongoing, so the user cannot swipe it away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // a tap on the permanent notification leaves it in the shade
        assertEquals(0, notification.flags & Notification.FLAG_AUTO_CANCEL);
        // The saved intent of the content PendingIntent is what a tap would start.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushJumpTransitionActivity.class.getName(), click.getComponent().getClassName());

        // Building the transition activity with that intent stands for the tap on the
        // notification.
        PushJumpTransitionActivity page = Robolectric.buildActivity(PushJumpTransitionActivity.class, click).setup().get();
        String report = ReportUtil.recorded().get(ReportUtil.recorded().size() - 1);
        assertTrue(report, report.contains("from=permanent") && report.contains("action=3"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void tileClickOpensTheMainScreenOnHome() {
        QuickStartVideoService tile = Robolectric.buildService(QuickStartVideoService.class).create().get();
        tile.onClick();
        // The tile starts the main screen through the application, so the start is read from the
        // application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("video", started.getStringExtra("type"));
        // The tile's click wrote a report with action=2.
        assertTrue(ReportUtil.recorded().get(ReportUtil.recorded().size() - 1).contains("action=2"));

        // Feeding the tile's intent to a main screen checks that the "video" extra selects the
        // HOME tab.
        main(started);
        ShadowLooper.idleMainLooper();
        assertEquals(BottomTabType.HOME, BottomTabManager.getInstance().getCurTabType());
    }

    /** A 2x2 PNG picture. */
    static final byte[] PNG = {-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 2, 0, 0, 0, 2, 8, 2, 0, 0, 0, -3, -44, -102,
            115, 0, 0, 0, 16, 73, 68, 65, 84, 120, -100, 99, -8, -49, -64, 0, 68, 12, 16, 10, 0, 31, -18, 3, -3, -117, 95, 20, -44, 0, 0, 0, 0,
            73, 69, 78, 68, -82, 66, 96, -126};

    /** Fetches the cold-start config from the backend and waits for it to be kept. */
    static void fetchColdStartConfig() throws InterruptedException {
        // The cached model is released first, so the loop waits for a fresh answer and not for a
        // config kept by an earlier test.
        ColdStartCacheManager.getInstance().release();
        QkdApi.getAppApi().requestColdStart();
        long end = System.currentTimeMillis() + 10000;
        // The loop stops once a model is kept or after 10 s of real time, sleeping between rounds
        // so the backend's reply can arrive and then idling the looper so it is handled.
        while (ColdStartCacheManager.getInstance().getModel() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashAdFromTheBackendShowsItsCoverCountsDownAndItsClickOpensTheWebPage() throws Exception {
        backend.addSplashAd(PNG, "https://ad.example/landing");
        fetchColdStartConfig();
        MainActivity main = main(new Intent()).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashDialog);
        SimpleDraweeView cover = dialog.findViewById(R.id.img_cpc_ad_cover);
        AbstractDraweeController controller = (AbstractDraweeController) cover.getController();
        // The cover's controller points at the picture file the backend serves for the splash ad.
        assertTrue(controller.toString(), controller.toString().contains(backend.baseUrl() + "/files/splash_"));
        // the cover the backend serves arrives while the page starts (whose start runs the clock on by
        // some seconds): the countdown starts with its arrival and ends the splash
        idleUntil(() -> !AdManager2.getInstance().isSplashShowing());
        // The ad's show was reported, and the splash has closed once the countdown ended.
        assertTrue(ReportUtil.recorded().toString().contains("reportAdShow"));
        assertTrue(!dialog.isShowing());

        // Earlier starts are cleared so the next started activity is the one the cover's click
        // opens.
        shadowOf(main).clearNextStartedActivities();
        // The cover's click still opens the ad's landing page after the splash has closed.
        dialog.findViewById(R.id.img_cpc_ad_cover).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://ad.example/landing", started.getStringExtra("extra_web_url"));
    }

    /** Runs the main looper (and its clock) until the condition holds; the backend answers on other threads. */
    static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each round sleeps 20 ms of real time, then runs the main looper and moves its clock on
        // by 200 ms; over the 10 s limit that is at most about 500 rounds, so up to some 100 s of
        // looper time can pass. On timeout it returns without failing, leaving the caller's
        // assertions to decide.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void startupPopupsFollowTheBackendConfigInTheirOrder() throws Exception {
        // Both flags are set to 1 so the float notification prompt and the junior mode prompt take
        // part in the startup.
        backend.setConfig("is_float_notify_enable", 1);
        backend.setConfig("junior_mode", 1);
        login();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications turned off, the notification permission dialog has a reason to show.
        shadowOf(manager).setNotificationsEnabled(false);
        // The guide flag is reset so the test can see the guide come only after the other popups.
        PostCardManager.homeGuideShown = false;
        main(new Intent());

        // The permission dialog comes first; the adolescent dialog only shows after it is
        // dismissed.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NotificationPermissionAlertDialog);
        Dialog notificationDialog = ShadowDialog.getLatestDialog();
        assertTrue(notificationDialog instanceof NotificationPermissionAlertDialog);
        notificationDialog.dismiss();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AdolescentModelAlertDialog);
        Dialog adolescentDialog = ShadowDialog.getLatestDialog();
        assertTrue(adolescentDialog instanceof AdolescentModelAlertDialog);
        // The guide still waits while the adolescent dialog is up, and is marked shown only once
        // that dialog is dismissed.
        assertTrue(!PostCardManager.homeGuideShown);
        adolescentDialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(PostCardManager.homeGuideShown);
        // the permanent notification comes with the start-up checks
        assertEquals(1, shadowOf(manager).size());
    }

    /**
     * Puts a member into the account directly, with no backend round trip, so the app counts as
     * signed in.
     */
    private static void login() {
        UserModel user = new UserModel();
        user.setMemberId("m1");
        user.setToken("t1");
        AccountUtil.getInstance().setUserModel(user);
    }

    @Test
    public void sessionTimeoutDialogLogsOutAndItsButtonOpensLogin() {
        login();
        MainActivity main = main(new Intent()).get();
        ShadowLooper.idleMainLooper();
        // The clock is moved 31 seconds past the start before the session timeout is posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        // The timeout event is posted straight to the bus, in place of a backend rejection.
        EventBus.getDefault().post(new EBSessionTimeOutEvent());
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SessionTimeoutAlertDialog);
        // The member is already signed out before the dialog's button is pressed.
        assertTrue(!AccountUtil.getInstance().isLogin());
        shadowOf(main).clearNextStartedActivities();
        dialog.findViewById(R.id.tv_comfirm).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The login screen is told it was opened from the session timeout through the "from" extra
        // "44".
        assertEquals("44", started.getStringExtra("from"));
        // The button finishes the main screen and closes the dialog as it opens login.
        assertTrue(main.isFinishing());
        assertTrue(!dialog.isShowing());
    }
}
