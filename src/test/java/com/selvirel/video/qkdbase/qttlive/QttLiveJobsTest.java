/*
 * Robolectric tests of the live entry, each with an SdkTestSupport that starts the backend and
 * waits for SDK events; tearDown also restarts the process state. The static helpers
 * liveSwitchedOn and signIn set the live switches through a cold-start request and sign in by SMS
 * code, and QttLiveRulesTest reuses them. One test clicks the live bottom tab in MainActivity; the
 * other attaches QttLiveSdkBridgeImpl through CallHandle and checks the token and member id that
 * the plugin reads after a token fetch.
 */
package com.selvirel.video.qkdbase.qttlive;

import android.support.v4.app.Fragment;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.SdkTestSupport;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.app.AppEvent;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.valrotor.live.sdk.LiveTestSupport;
import com.valrotor.live.sdkbridge.CallHandle;
import com.valrotor.live.sdkbridge.IPLCallHostInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The live tab in the main screen and the plugin's account calls answered by the host. */
@RunWith(RobolectricTestRunner.class)
public class QttLiveJobsTest {
    /**
     * Holds the backend and the await helpers; passed to the static helpers so other test classes
     * can share them.
     */
    final SdkTestSupport t = new SdkTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    @After
    public void tearDown() throws Exception {
        t.tearDown();
        // later test classes share this process: no member, no live switches
        SdkTestSupport.restartProcess();
    }

    /** The experiment switches of the live entry, from the backend's cold-start answer. */
    static void liveSwitchedOn(SdkTestSupport t) throws Exception {
        // The three switches must be set before requestColdStart, because they are read from its
        // answer; the awaits block until the cold-start and app events arrive.
        t.backend.setConfig("is_yq_live", 1);
        t.backend.setConfig("qtt_live_feed_type", 1);
        t.backend.setConfig("yq_live_feed", 1);
        QkdApi.getAppApi().requestColdStart();
        t.await(ColdStartEvent.class, -1);
        t.await(AppEvent.class, 2);
    }

    static void signIn(SdkTestSupport t, String telephone) throws Exception {
        // The backend keeps the SMS code it issued, so lastSmsCode can complete the login that
        // follows.
        QkdApi.getAccountApi().getSmsCaptcha(telephone, "7", "", "");
        t.await(AccountEvent.class, 1);
        QkdApi.getAccountApi().login(telephone, t.backend.lastSmsCode(telephone), "", 2);
        t.await(AccountEvent.class, 2);
    }

    @Test
    public void liveTabShowsTheFallbackPageAtSdk35() throws Exception {
        liveSwitchedOn(t);
        signIn(t, "13800000021");
        // Built only after the switches and sign-in, so the main screen starts with a signed-in
        // member and the live tab enabled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.LIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(BottomTabType.LIVE, BottomTabManager.getInstance().getCurTabType());
        // The last fragment that is not hidden is taken as the page on screen.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                shown = f;
            }
        }
        // the live plugin runs on Android 4.0-9 only: a plain page stands in for it
        assertEquals(Fragment.class, shown.getClass());
        // Only the plain fallback page is shown, and the live SDK is not loaded.
        assertFalse(QttLiveManager.getInstance().isSdkLoaded());
    }

    @Test
    public void liveTokenFromTheAccountApiIsWhatThePluginIsGiven() throws Exception {
        liveSwitchedOn(t);
        signIn(t, "13800000022");
        // what UquLive.attachHost hands the plugin: the host's bridge behind CallHandle
        CallHandle.attach(IPLCallHostInterface.class.getName(), new QttLiveSdkBridgeImpl());
        IPLCallHostInterface bridge = CallHandle.ins().callHandler(IPLCallHostInterface.class);
        // The token is cleared first, so the wait below can only pass on the token from this
        // fetch.
        QttLiveManager.getInstance().clearToken();

        QttLiveManager.getInstance().fetchQttLiveToken(RuntimeEnvironment.getApplication(), true);

        // Waits until the bridge returns a non-empty token; the member id then reads as "uqu"
        // followed by the account's member id.
        LiveTestSupport.await("the live token", () -> !bridge.getToken().isEmpty());
        assertTrue(bridge.hasLogin());
        assertEquals("uqu" + AccountUtil.getInstance().getMemberId(), bridge.getMemberId());
        assertEquals("13800000022", AccountUtil.getInstance().getUserModel().getTelephone());
    }
}
