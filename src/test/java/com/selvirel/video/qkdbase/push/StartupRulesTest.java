/*
 * Robolectric tests of the startup popups, each against its own backend with the cold-start
 * singleton released first. MainActivity is built and the looper is run with
 * PushAndStartupJobsTest.idleUntil until a flag or loaded state appears. This covers the popup
 * interval and the back-key post card. The version-check test drives VersionCheckPresenter and
 * UpdateApkManger through a recording IVersionCheckView. tearDown clears dialogs, stops the
 * backend and empties FileProvider's static root cache.
 */
package com.selvirel.video.qkdbase.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.config.BaseSPKey;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.presenter.impl.VersionCheckPresenter;
import com.selvirel.video.qkdbase.update.UpdateApkManger;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.selvirel.video.qkdbase.widget.dialog.base.NotificationPermissionAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.PostCardDialog;

import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the startup popups: the popup interval, post cards and the version check from the backend. */
@RunWith(RobolectricTestRunner.class)
public class StartupRulesTest {

    /**
     * One backend per test, started in setUp and stopped in tearDown.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        // Called before each test, so this test's config comes from its own backend rather than a
        // state kept from the previous test.
        ColdStartManager.getInstance().release();
    }

    @After
    public void tearDown() throws Exception {
        // dialogs left open would be closed by a later test's main screen, after this test's window is gone
        DialogManager.getInstance().clearCardList();
        backend.stop();
        // FileProvider keeps the roots of each authority, made from this test's data dir, in a static cache
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is read with a null receiver after setAccessible.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void negativePopupIntervalShowsNoDialogButStillRunsThePopupsAfterIt() throws Exception {
        // A float-notify switch with a popup interval of -1, and notifications turned off below,
        // so the notification permission dialog would be a candidate; the rule under test shows no
        // dialog yet still reaches the home guide.
        backend.setConfig("is_float_notify_enable", 1);
        backend.setConfig("dialog_show_delay_interval", -1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        // Static flag, reset because an earlier test may have set it.
        PostCardManager.homeGuideShown = false;
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        PushAndStartupJobsTest.idleUntil(() -> PostCardManager.homeGuideShown);
        assertTrue(PostCardManager.homeGuideShown);
        assertFalse(ShadowDialog.getLatestDialog() instanceof NotificationPermissionAlertDialog);
    }

    @Test
    public void backPostCardFromTheBackendShowsOnceInsteadOfTheToast() throws Exception {
        // A post card for the main_back key whose click route opens a web page.
        backend.addPostCard("main_back", PushAndStartupJobsTest.PNG, "qkan://app/web_activity?extra_web_url=https%3A%2F%2Fcard.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The manager's cards map is read by reflection, and the looper runs until main_back has
        // loaded, so the back press finds the card.
        Map<String, ?> loaded = ReflectionHelpers.getField(PostCardManager.getInstance(), "cards");
        PushAndStartupJobsTest.idleUntil(() -> loaded.containsKey("main_back"));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PostCardDialog);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // A second tryShow for the same key returns false: each key is shown once.
        assertFalse("shown once a key", PostCardManager.getInstance().tryShow(main, "main_back"));
    }

    @Test
    public void versionCheckAsksTheBackendAndANewerVersionIsDownloadedOrIgnored() throws Exception {
        // Records callback names in order; newest is a one-element array so the anonymous view can
        // store the body it receives.
        final List<String> calls = new ArrayList<>();
        final VersionCheckBody[] newest = new VersionCheckBody[1];
        IVersionCheckView view = new IVersionCheckView() {
            @Override
            public void onVersionCheckSuccess(VersionCheckBody body) {
                newest[0] = body;
            }

            @Override
            public void onUpdateCheckSuccess() {
                calls.add("update");
            }

            @Override
            public void onUpdateCheckNoNeed() {
                calls.add("no need");
            }

            @Override
            public void onUpdateFailed() {
            }

            @Override
            public void onUpdateDownloadFailed() {
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateApkManger updater = new UpdateApkManger.Builder(activity).build();
        VersionCheckPresenter presenter = new VersionCheckPresenter(view);

        // The backend reports version 5, which the updater treats as newer, so checkUpdate shows
        // its AlertDialog.
        backend.setLatestVersion(5, "新版本");
        presenter.checkVersion(0);
        PushAndStartupJobsTest.idleUntil(() -> newest[0] != null);
        assertTrue(presenter.hasChecked());
        assertEquals(5, newest[0].getVersion());
        updater.checkUpdate(newest[0], view);
        // "update" downloads the APK from the backend and opens the installer
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the looper until the download finishes and the installer intent, with the APK MIME
        // type, is started; the clicked version 5 is stored.
        PushAndStartupJobsTest.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(5, (int) SpUtil.get(BaseSPKey.VERSION_USER_CLICKED, 0));
        // "later" keeps the version as ignored by its operate count
        updater.checkUpdate(newest[0], view);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Choosing "later" stores 5 as the ignore operate value.
        assertEquals(5L, (long) SpUtil.get(BaseSPKey.VERSION_IGNORE_OPERATE, 0L));

        // newest is cleared so the wait below only passes on the new answer, version 1, which is
        // not newer, so checkUpdate reports "no need".
        newest[0] = null;
        backend.setLatestVersion(1, "");
        presenter.checkVersion(0);
        PushAndStartupJobsTest.idleUntil(() -> newest[0] != null);
        updater.checkUpdate(newest[0], view);
        // The two "update" entries come from the two checkUpdate calls for version 5, one for each
        // button.
        assertEquals("[update, update, no need]", calls.toString());
        presenter.onDestroy();
    }
}
