/*
 * Robolectric tests of the launch path and the main screen. Each test starts a fresh local backend
 * in setUp, points the SDK's base URL at it and stops it in tearDown, so every request the screens
 * make goes to that server. startMain builds MainActivity through its create, start and resume
 * lifecycle and then drains the main looper, so work the activity posts has run before any
 * assertion. The tests then drive the launcher forwarding, the tab bar, the login gate and the
 * back key, and read the results from the BottomTabManager singleton, Robolectric shadows and the
 * calls recorded by ReportUtil.
 */
package com.selvirel.video;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.JumpActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabLayout;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.social.SocialTestSupport;
import com.selvirel.video.social.view.fragment.HomeLikeFragment;
import com.selvirel.video.social.widget.LikeCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher and the main screen: tabs, the login gate of the tabs, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        // The backend must be started first, because the override needs the address the server is
        // actually bound to.
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Without draining the looper, posted work such as fragment commits may not have run yet,
        // and lookups like findFragmentByTag can come back empty.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void launcherOpensMainWithItsExtrasShowingTheHomeCards() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A marker extra that the forwarded intent must still carry, which is checked below.
        launch.putExtra("type", "video");
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, launch).setup().get();
        // Robolectric does not really start the next activity; it records the intent, and this
        // call hands that intent back so the test can start MainActivity with it.
        Intent next = shadowOf(jump).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("type"));
        assertTrue(jump.isFinishing());

        // the forwarded intent starts the main screen on the HOME tab, the like cards made through the router
        Fragment home = startMain(next).getSupportFragmentManager().findFragmentByTag("fragment_video");
        assertTrue(home instanceof HomeLikeFragment);
        TextView nickname = ((LikeCardView) home.getView().findViewById(R.id.like_card_view_1)).getNicknameTextView();
        // The cards are filled asynchronously from the backend, so the test polls until the
        // nickname matches the value the backend serves instead of checking once.
        SocialTestSupport.waitFor("cards", () -> "小鹿".equals(nickname.getText().toString()));
    }

    @Test
    public void mainShowsTheTabBarWithHomeSelected() {
        MainActivity main = startMain(new Intent());
        BottomTabLayout bar = main.findViewById(R.id.bottom_tab_bar);
        // There is one child per tab, so index i of the titles array must match the bar's child i
        // in order.
        assertEquals(4, bar.getChildCount());
        String[] titles = {"匹配", "动态", "聊天", "我的"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = bar.getChildAt(i).findViewById(R.id.navigation_item_tv);
            assertEquals(titles[i], title.getText().toString());
        }
        // With an intent that carries no type extra, the screen opens on HOME.
        assertEquals(BottomTabType.HOME, BottomTabManager.getInstance().getCurTabType());
    }

    @Test
    public void loggedOutTabClickIsSentToLogin() {
        MainActivity main = startMain(new Intent());
        // No account is set in this test, so the click on SOCIAL runs into the login gate instead
        // of switching tabs.
        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.SOCIAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BottomTabType.HOME, BottomTabManager.getInstance().getCurTabType());
        // The gate is seen through its report: a login guide report has been recorded, and the
        // newest recorded entry must contain "51".
        assertTrue(ReportUtil.recorded().toString().contains("reportLoginGuide"));
        assertTrue(ReportUtil.recorded().get(ReportUtil.recorded().size() - 1).contains("51"));
    }

    @Test
    public void backOnceWarnsBackTwiceLeaves() {
        MainActivity main = startMain(new Intent());
        // onKeyDown is called directly with no time passing in between, so the second press always
        // lands right after the first. The first press only shows the toast; the second finishes
        // the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
