/*
 * Robolectric rules for the live entry: a member signed in without a phone is not a live member,
 * and a token fetch for that member starts the page routed from BIND_ROUTE, which the test maps to
 * BindPage in the router's static ROUTES table by reflection. The privacy dialog, once shown,
 * consents by itself after about three seconds, stores the consent and reports it, and is not
 * shown again. Each test gets an SdkTestSupport, and setUp resets the stored consent; tearDown
 * removes the route and restarts the process state.
 */
package com.selvirel.video.qkdbase.qttlive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvarel.qukan.plugin.utils.Reflector;
import com.selvirel.sdk.SdkTestSupport;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.dialog.base.LivePermissionAlertDialog;
import com.valrotor.live.sdk.LiveTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QttLiveRulesTest {
    /**
     * Put into ROUTES by the phone test and removed in tearDown, so later tests do not resolve
     * this route to BindPage.
     */
    private static final String BIND_ROUTE = "qkan://app/bind_tel_for_qtt_live";
    final SdkTestSupport t = new SdkTestSupport();

    /** Stands in for the user module's bind-phone page, which the route table of that module names. */
    public static class BindPage extends Activity {
    }

    @Before
    public void setUp() throws Exception {
        t.setUp();
        // The consent flag is set to 0 so the privacy dialog is due in each test.
        SpUtil.putInt("key_sp_sync_info_alert", 0);
    }

    @After
    public void tearDown() throws Exception {
        routes().remove(BIND_ROUTE);
        t.tearDown();
        // later test classes share this process: no member, no live switches
        SdkTestSupport.restartProcess();
    }

    /**
     * Returns the router's static ROUTES map itself, so a put or remove changes routing for the
     * whole process.
     */
    private static Map<String, Class<?>> routes() throws Exception {
        return Reflector.on(com.norvarel.framework.router.Router.class).field("ROUTES").get();
    }

    @Test
    public void memberWithoutPhoneIsNoLiveMemberAndIsSentToBindThePhone() throws Exception {
        routes().put(BIND_ROUTE, BindPage.class);
        QttLiveJobsTest.liveSwitchedOn(t);
        Gson gson = new Gson();
        // The backend's account object is turned into a UserModel by a Gson round trip.
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("微信用户")), UserModel.class));
        QttLiveSdkBridgeImpl bridge = new QttLiveSdkBridgeImpl();
        // With no phone, hasLogin is false and the bridge gives "10000" as the member id.
        assertFalse(bridge.hasLogin());
        assertEquals("10000", bridge.getMemberId());

        QttLiveManager.getInstance().fetchQttLiveToken(RuntimeEnvironment.getApplication(), true);

        // Waits until the token fetch starts a page, which must be BindPage.
        LiveTestSupport.await("the bind page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindPage.class.getName(), bind.getComponent().getClassName());
    }

    @Test
    public void privacyDialogConsentsByItselfAfterThreeSecondsAndOnlyOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        QttLiveManager.getInstance().showPrivacyDialogAndJump("anchor1", 609);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LivePermissionAlertDialog && dialog.isShowing());

        // After 3000 ms the dialog is still showing; 600 ms later it has closed, the consent flag
        // is 1, and the last report names reportLivePrivacyDialog and contains "3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(dialog.isShowing());
        assertEquals(1, SpUtil.getInt("key_sp_sync_info_alert", 0));
        String last = ReportUtil.recorded().get(ReportUtil.recorded().size() - 1);
        assertTrue(last, last.contains("reportLivePrivacyDialog") && last.contains("3"));

        // With consent stored, a second call shows no new dialog, and the bridge no longer asks
        // for one.
        QttLiveManager.getInstance().showPrivacyDialogAndJump("anchor1", 609);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(new QttLiveSdkBridgeImpl().needShowPrivacyDialog(main, "anchor1", 609));
    }
}
