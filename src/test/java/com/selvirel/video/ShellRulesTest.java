package com.selvirel.video;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.SDUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.router.LoginInterceptor;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the app shell: tab choice and login gate, session timeout, share row, speech cache, tab positions. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void login() {
        UserModel user = new UserModel();
        user.setMemberId("m1");
        user.setToken("t1");
        AccountUtil.getInstance().setUserModel(user);
    }

    private static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void loggedInTabsSwitchAndNewIntentTypePicksTheTab() {
        login();
        ActivityController<MainActivity> main = startMain(new Intent());
        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.SOCIAL).performClick();
        assertEquals(BottomTabType.SOCIAL, BottomTabManager.getInstance().getCurTabType());

        main.newIntent(new Intent().putExtra("type", "chat"));
        assertEquals(BottomTabType.CHAT, BottomTabManager.getInstance().getCurTabType());
        main.newIntent(new Intent().putExtra("type", "person"));
        assertEquals(BottomTabType.PERSON, BottomTabManager.getInstance().getCurTabType());
        main.newIntent(new Intent().putExtra("type", "anything"));
        assertEquals(BottomTabType.HOME, BottomTabManager.getInstance().getCurTabType());
    }

    @Test
    public void sessionTimeoutShowsTheDialogAndLogsOutOnce() {
        login();
        startMain(new Intent());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        EventBus.getDefault().post(new EBSessionTimeOutEvent());
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SessionTimeoutAlertDialog);
        assertFalse(AccountUtil.getInstance().isLogin());
        int shown = ShadowDialog.getShownDialogs().size();
        EventBus.getDefault().post(new EBSessionTimeOutEvent());
        ShadowLooper.idleMainLooper();
        assertEquals("a second timeout within 30 s shows nothing more", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareRowSendsTheChannelOfTheItemNotOfItsPosition() {
        // the server config hides 朋友圈 (id 1): QQ (id 3) is now the second item
        SpUtil.putString("key_share_config", "[{\"id\":1,\"name\":\"朋友圈\",\"is_show\":0},{\"id\":2,\"name\":\"微信\",\"is_show\":1},"
                + "{\"id\":3,\"name\":\"QQ\",\"is_show\":1},{\"id\":5,\"name\":\"x\",\"is_show\":1}]");
        VideoEndSharePanel panel = new VideoEndSharePanel(RuntimeEnvironment.getApplication());
        final List<Integer> types = new ArrayList<>();
        panel.bindShareData(false, new VideoItemModel(), "test", new VideoEndSharePanel.VideoShareCallback() {
            @Override
            public void onReplayClick() {
            }

            @Override
            public void onShareClick(int type, String title, int position) {
                types.add(type);
            }

            @Override
            public void onBackClick() {
            }
        });
        RecyclerView row = panel.findViewById(R.id.video_share_recyclerView);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1080, 200);
        assertEquals(2, row.getChildCount());
        row.getChildAt(0).findViewById(R.id.ll_share_container).performClick();
        row.getChildAt(1).findViewById(R.id.ll_share_container).performClick();
        assertEquals(1, (int) types.get(0));
        assertEquals(3, (int) types.get(1));
    }

    @Test
    public void missingTabHasNoPosition() {
        startMain(new Intent());
        BottomTabLayout bar = BottomTabManager.getInstance().getBottomTabBar();
        assertEquals(-1, bar.getBottomTabPosition(BottomTabType.LIVE));
        assertEquals(0, bar.getBottomTabPosition(BottomTabType.HOME));
    }

    @Test
    public void speechFolderKeepsTheNewestFifty() throws Exception {
        File dir = new File(SDUtil.getSpeechDir(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < 40; i++) {
            new File(dir, "1000.mp3." + i).createNewFile();
        }
        for (int i = 0; i < 20; i++) {
            new File(dir, (2000 + i) + ".mp3").createNewFile();
        }
        // init runs once a process: forget that an earlier test's main screen ran it
        java.lang.reflect.Field initialized = SpeechPlayManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(SpeechPlayManager.getInstance(), false);
        SpeechPlayManager.getInstance().init();
        long end = System.currentTimeMillis() + 5000;
        while (dir.listFiles().length > 50 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(50, dir.listFiles().length);
        for (int i = 0; i < 20; i++) {
            assertTrue(new File(dir, (2000 + i) + ".mp3").exists());
        }
    }

    @Test
    public void loginInterceptorStopsOnlyLoggedOutUsers() {
        LoginInterceptor interceptor = new LoginInterceptor();
        assertTrue(interceptor.intercept(RuntimeEnvironment.getApplication(), null));
        login();
        assertFalse(interceptor.intercept(RuntimeEnvironment.getApplication(), null));
    }
}
