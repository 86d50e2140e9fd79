/*
 * Robolectric tests that start PushRouterManagerActivity with a push JSON in its EXTRA_PUSH_DATA
 * extra, against a local backend, and read the router's next started intent to check which page
 * each push opens and with which extras. setUp starts the backend and points the base URL at it.
 * tearDown clears the dialog card list before stopping the backend. Other checks read the shadow
 * NotificationManager for cancelled notifications and ReportUtil.recorded() for what a click
 * reports.
 */
package com.selvirel.video.qkdbase.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.JumpActivity;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.activity.push.PushRouterManagerActivity;
import com.selvirel.video.social.view.activity.MessagePostActivity;
import com.selvirel.video.social.view.activity.SocialDetailActivity;
import com.selvirel.video.social.view.activity.SocialSmallVideoDetailForPushActivity;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.widget.dialog.base.LivePermissionAlertDialog;

import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The routing rules of a push click: which page each display type opens, with what, and what is reported. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingRulesTest {

    /**
     * One backend per test: started in setUp and stopped in tearDown.
     */
    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be running before its baseUrl is handed to overrideBaseUrl on the next
        // line.
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // dialogs left open would be closed by a later test's main screen, after this test's window is gone
        DialogManager.getInstance().clearCardList();
        backend.stop();
    }

    /**
     * A null pushJson leaves the extra off the intent, which is how the missing-data case is
     * built; setup() runs create, start and resume, so routing has already happened when the
     * activity is returned.
     */
    private PushRouterManagerActivity open(String pushJson) {
        Intent intent = new Intent(app, PushRouterManagerActivity.class);
        if (pushJson != null) {
            intent.putExtra(PushRouterManagerActivity.EXTRA_PUSH_DATA, pushJson);
        }
        return Robolectric.buildActivity(PushRouterManagerActivity.class, intent).setup().get();
    }

    /**
     * Returns the newest recorded report, or "" when none exists, so the contains checks fail with
     * a readable message instead of an index error.
     */
    private String lastReport() {
        return ReportUtil.recorded().isEmpty() ? "" : ReportUtil.recorded().get(ReportUtil.recorded().size() - 1);
    }

    @Test
    public void videoPushesOpenSocialDetailForContentType99ElseTheSmallVideoPage() {
        // displayType 2 with contentType 99 goes to SocialDetailActivity; an albumId of "-1" gives
        // no album extra at all, the comment flag is true and the from value is 8.
        Intent social = shadowOf(open("{\"displayType\":2,\"contentType\":99,\"mainId\":\"7\",\"viceId\":\"c1\",\"albumId\":\"-1\"}"))
                .getNextStartedActivity();
        assertEquals(SocialDetailActivity.class.getName(), social.getComponent().getClassName());
        assertEquals("7", social.getStringExtra("extra_news_video_id"));
        assertTrue(social.getBooleanExtra("extra_news_detail_comment", false));
        assertNull(social.getStringExtra("extra_news_album_id"));
        assertEquals(8, social.getIntExtra("extra_news_from", 0));

        // displayType 601 with contentType 2 goes to the small-video page; the comment flag is
        // read with a default of true, so passing requires it to be set false, and the album id
        // "a3" is carried through.
        Intent video = shadowOf(open("{\"displayType\":601,\"contentType\":2,\"mainId\":\"8\",\"viceId\":\"-1\",\"albumId\":\"a3\"}"))
                .getNextStartedActivity();
        assertEquals(SocialSmallVideoDetailForPushActivity.class.getName(), video.getComponent().getClassName());
        assertFalse(video.getBooleanExtra("extra_news_detail_comment", true));
        assertEquals("a3", video.getStringExtra("extra_news_album_id"));
    }

    @Test
    public void webAndUriPushesOpenTheirPage() {
        // displayType 603 hands args to WebActivity unchanged as its URL.
        Intent web = shadowOf(open("{\"displayType\":603,\"args\":\"https://news.example/a\",\"id\":\"p1\"}")).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/a", web.getStringExtra("extra_web_url"));

        Intent uri = shadowOf(open("{\"displayType\":100,\"args\":\"qkan://app/web_activity?extra_web_url=https%3A%2F%2Fnews.example%2Fb\"}"))
                .getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), uri.getComponent().getClassName());
        assertEquals("https://news.example/b", uri.getStringExtra("extra_web_url"));
        assertEquals("4", uri.getStringExtra("from"));
    }

    @Test
    public void chatNotificationOpensTheMessagePageThroughThePushRouter() {
        // The IM notification's contentIntent is expected to target the router; the intent saved
        // in that PendingIntent is replayed into a new router below, as a real click would be.
        PushHelper.getInstance().createNotificationForIM("阿杰", "a.png", "你好", "", "1002", "k1");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushRouterManagerActivity.class.getName(), click.getComponent().getClassName());

        PushRouterManagerActivity page = Robolectric.buildActivity(PushRouterManagerActivity.class, click).setup().get();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(MessagePostActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("peer_uid"));
        assertEquals("7", chat.getStringExtra("extra_news_from"));
        // After routing, the manager holds no notifications.
        assertEquals("the clicked notification is cancelled", 0, shadowOf(manager).size());
    }

    @Test
    public void unknownTypeGoesToTheMainScreenAndLivePushKeepsThePageForItsDialog() {
        // With the task list cleared, an unknown type falls back to JumpActivity with
        // EXTRA_IS_REAL_START true, and the router finishes.
        ActivityTaskManager.clearTasks();
        PushRouterManagerActivity page = open("{\"displayType\":999}");
        Intent jump = shadowOf(page).getNextStartedActivity();
        assertEquals(JumpActivity.class.getName(), jump.getComponent().getClassName());
        assertTrue(jump.getBooleanExtra("EXTRA_IS_REAL_START", false));
        assertTrue(page.isFinishing());

        // displayType 15 shows LivePermissionAlertDialog, so the router must stay unfinished to
        // keep the dialog's window.
        PushRouterManagerActivity live = open("{\"displayType\":15,\"mainId\":\"room9\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LivePermissionAlertDialog);
        assertFalse(live.isFinishing());
    }

    @Test
    public void notificationIdMinusOneCancelsNothingAndMissingDataRoutesNothing() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 5 is posted first; a push without a notification id must leave it in
        // place, so the size stays 1.
        manager.notify(5, new NotificationCompat.Builder(app, "push").setSmallIcon(R.mipmap.icon_back_arrow_gray).build());
        open("{\"displayType\":1,\"args\":\"https://news.example/c\"}");
        assertEquals(1, shadowOf(manager).size());

        // Drops the started page left by the previous push, so the null check below can only see
        // what the empty open started.
        shadowOf(app).clearNextStartedActivities();
        // Report count before the empty open; missing data must add no report.
        int reports = ReportUtil.recorded().size();
        PushRouterManagerActivity empty = open(null);
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertEquals(reports, ReportUtil.recorded().size());
    }

    @Test
    public void firstOpenOfTheDayIsReportedAs5() {
        // No key_last_open_time is stored yet, so this open reports action=5; after storing the
        // current time, the second open on the same day does not.
        open("{\"displayType\":1,\"args\":\"https://news.example/d\"}");
        assertTrue(lastReport(), lastReport().contains("action=5"));
        SpUtil.put("key_last_open_time", System.currentTimeMillis());
        open("{\"displayType\":1,\"args\":\"https://news.example/e\"}");
        assertFalse(lastReport(), lastReport().contains("action=5"));
    }
}
