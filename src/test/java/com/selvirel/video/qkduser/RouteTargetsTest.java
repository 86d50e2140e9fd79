package com.selvirel.video.qkduser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkduser.view.activity.AdolescentModelPasswordActivity;
import com.selvirel.video.qkduser.view.activity.BindWechatActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.LoginEditProfileActivity;
import com.selvirel.video.qkduser.view.activity.PhoneLoginActivity;
import com.selvirel.video.qkduser.view.activity.ProfileActivity;
import com.selvirel.video.qkduser.view.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import wechat.WeChatLogin;

import static com.selvirel.video.qkduser.UserTestSupport.await;
import static com.selvirel.video.qkduser.UserTestSupport.tap;
import static com.selvirel.video.qkduser.UserTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route table's pages: the login interceptor, WeChat, adolescent mode, settings, the pages that lead on. */
@RunWith(RobolectricTestRunner.class)
public class RouteTargetsTest {

    /**
     * JUnit makes a new instance for each test, so this helper and its backend never carry over
     * from one test to the next.
     */
    private final UserTestSupport support = new UserTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        // The account is cleared before the backend stops, so a login made in one test cannot
        // reach the next.
        support.tearDown();
    }

    @Test
    public void profileBehindTheLoginInterceptorOpensOnceLoggedIn() throws Exception {
        // While signed out, this route is intercepted. The application starts LoginActivity
        // instead, and the original route travels along in the destData extra as a PageSegue.
        Router.build("qkan://app/account_profile").go(RuntimeEnvironment.getApplication());
        Intent login = UserTestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("qkan://app/account_profile", ((ApiRequest.PageSegue) login.getSerializableExtra("destData")).getUri());

        // The login page is built from the intercepted intent, so it keeps destData and starts the
        // profile page itself after the SMS login. That is why the start is read from the
        // activity's shadow and not from the application's.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        support.loginBySms(activity, "13800000041");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The page must finish on its own after one pass of the looper, whether or not sign-in was
     * answered. The caller then reads the result code and result intent from the finished
     * activity.
     */
    private static Activity bindWechat() {
        Router.build("qkan://app/bind_wechat").with("wx_appid", "wx").go(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(BindWechatActivity.class, UserTestSupport.nextStarted()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void wechatAnswersLoginSuccessOnlyWhenItSignedIn() {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bindWechat()).getResultCode());
        // The queued code applies to the next sign-in only. The first call above ran without one,
        // so its result had to be cancelled.
        WeChatLogin.answerNextSignIn("auth-code");
        Activity activity = bindWechat();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("extra_login_success", false));
    }

    /**
     * A new page is created on each call, so every entry starts from an empty field. Setting the
     * digits and idling the looper, without any tap, is enough for the page to act on them.
     */
    private static void enterAdolescentPassword(String password) {
        Activity activity = Robolectric.buildActivity(AdolescentModelPasswordActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), R.id.pv_sms_code, password);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void adolescentModeGoesOnWithAPasswordAndOffOnlyWithTheSame() {
        // The stored flag is what the test observes. The first entry turns the mode on, a
        // different entry leaves it on and shows the error toast, and repeating the first entry
        // turns it off.
        enterAdolescentPassword("1234");
        assertTrue(SpUtil.get("key_is_adolescent_model_on", false));
        enterAdolescentPassword("4321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(SpUtil.get("key_is_adolescent_model_on", false));
        enterAdolescentPassword("1234");
        assertFalse(SpUtil.get("key_is_adolescent_model_on", false));
    }

    @Test
    public void settingsSignOutForgetsTheMember() throws Exception {
        // The member is signed in through the account API rather than a login page, so the
        // settings page opens with a member already present.
        support.signIn("13800000042");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        tap(root, R.id.setting_logout);
        // Sign-out goes through the backend asynchronously, so the test polls AccountUtil before
        // it checks that the page closed.
        await("signed out", () -> !AccountUtil.getInstance().isLogin());
        assertTrue(activity.isFinishing());
    }

    /** Starts the page of a route and returns what that page opened in turn. */
    @SuppressWarnings("unchecked")
    private static Intent openedBy(String route) throws Exception {
        Router.build(route).go(RuntimeEnvironment.getApplication());
        Intent intent = UserTestSupport.nextStarted();
        // The page class is loaded by the name in the started intent, so any routed activity works
        // here. The unchecked cast assumes that the component is an Activity.
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        // Idling lets a page that forwards from onCreate or from a posted task make its start
        // before the shadow is read. If nothing was started, the shadow returns null.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pagesWithoutOwnScreenOpenTheirH5PageOrFlow() throws Exception {
        // The expected URL is taken from H5PathUtil itself. The check is only that the page
        // forwards that same value in extra_web_url.
        String about = H5PathUtil.getInstance(RuntimeEnvironment.getApplication()).getAbout();
        assertEquals(about, openedBy("qkan://app/about_us").getStringExtra("extra_web_url"));
        String appeal = H5PathUtil.getInstance(RuntimeEnvironment.getApplication()).getVideoAppeal();
        assertEquals(appeal, openedBy("qkan://app/grievance").getStringExtra("extra_web_url"));
        // These two routes only forward: one goes to the profile editor, the other to the phone
        // login page with key_bind_by_member set to 2001. The default of 0 passed to getIntExtra
        // makes a missing extra fail the check.
        assertEquals(LoginEditProfileActivity.class.getName(), openedBy("qkan://app/set_nickname_avatar").getComponent().getClassName());
        Intent bind = openedBy("qkan://app/bind_tel_by_member");
        assertEquals(PhoneLoginActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2001, bind.getIntExtra("key_bind_by_member", 0));
    }
}
