/*
 * Drives the login screens end to end in Robolectric against the backend that UserTestSupport sets
 * up and tears down around each test: the login page with its pair tips, WeChat and agreement
 * links, the SMS dialog, the profile dialog and the routed phone login page. Each test opens a
 * screen, taps and types through the static helpers, then uses await on a condition, either on the
 * backend's recorded SMS code or on the account held by AccountUtil, before it asserts on the
 * stored member or on the next started activity.
 */
package com.selvirel.video.qkduser;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkduser.view.activity.BindWechatActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.LoginEditProfileActivity;
import com.selvirel.video.qkduser.view.activity.PhoneLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.selvirel.video.qkduser.UserTestSupport.await;
import static com.selvirel.video.qkduser.UserTestSupport.tap;
import static com.selvirel.video.qkduser.UserTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4: the login page, SMS login in its dialog, phone login and binding, the profile dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * A fresh support object per test instance; its backend field supplies the SMS codes typed in
     * below.
     */
    private final UserTestSupport support = new UserTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void loginPageShowsTheBackendsPairsAndOpensWechatAndTheAgreements() throws Exception {
        LoginActivity activity = UserTestSupport.openLoginPage();
        TextView tips = activity.findViewById(R.id.tv_pair_tips);
        // The lambda advances the main looper by 500 ms on each check, so delayed posts that fill
        // the tips can run between checks.
        await("pair tips", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return tips.getText().toString().contains("正在热聊中");
        });
        tap(activity.getWindow().getDecorView(), R.id.fl_login_wx);
        ShadowActivity.IntentForResult wechat = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BindWechatActivity.class.getName(), wechat.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, so a code that carries a fragment index above them
        // still matches 1003.
        assertEquals(1003, wechat.requestCode & 0xffff);
        // The agreement link is expected to open a web page whose extra_web_url equals the URL
        // H5PathUtil gives for it.
        tap(activity.getWindow().getDecorView(), R.id.tv_agreement_4);
        assertEquals(H5PathUtil.getInstance(activity).getArgumentSecret(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("extra_web_url"));
    }

    @Test
    public void smsLoginSavesTheNewMemberAndAsksForTheProfile() throws Exception {
        LoginActivity activity = UserTestSupport.openLoginPage();
        View dialog = UserTestSupport.openSmsDialog(activity);
        type(dialog, R.id.login_tel_nub_edt, "13800000001");
        tap(dialog, R.id.login_sms_send_tv);
        // The code is not known in advance; the test waits until the backend has recorded one for
        // this number and then types that value.
        await("sms code", () -> support.backend.lastSmsCode("13800000001") != null);
        type(dialog, R.id.login_ver_code_edt, support.backend.lastSmsCode("13800000001"));
        tap(dialog, R.id.login_btn);
        await("profile dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("LoginEditProfileFragment") != null);
        UserModel user = AccountUtil.getInstance().getUserModel();
        assertEquals("13800000001", user.getTelephone());
        // A member created by this first SMS login is expected not to be marked complete, which is
        // why the profile dialog is shown.
        assertTrue(user.getInfoComplete() != 1);
    }

    @Test
    public void profileDialogSavesTheNicknameAndOpensMain() throws Exception {
        // The member must exist and be signed in before the dialog opens, because the save at
        // bt_save updates this account.
        support.signIn("13800000002");
        LoginActivity activity = UserTestSupport.openLoginPage();
        activity.showEditProfileDialog("小鹿", 2);
        // Lets the fragment transaction started by showEditProfileDialog commit, so the tag lookup
        // on the next line finds the dialog.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginEditProfileFragment");
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("小鹿", ((TextView) root.findViewById(R.id.etwc_nickname)).getText().toString());
        tap(root, R.id.bt_save);
        await("profile saved", () -> AccountUtil.getInstance().getUserModel().getInfoComplete() == 1);
        // After the profile is saved, the start of MainActivity is posted with a delay, so one
        // second of looper time is run before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("小鹿", AccountUtil.getInstance().getUserModel().getNickname());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneLoginSendsTheCodeByItselfAndOpensProfileSetup() throws Exception {
        Router.build("qkan://app/phone_login").go(RuntimeEnvironment.getApplication());
        // Robolectric only records the routed start, so the recorded intent is fetched and the
        // activity is built from it here.
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, UserTestSupport.nextStarted()).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.etwc_phone, "13800000003");
        tap(root, R.id.fl_login_next);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        await("sms code", () -> support.backend.lastSmsCode("13800000003") != null);
        // No login button is tapped; typing the full code into pv_sms_code is expected to trigger
        // the login on its own.
        type(root, R.id.pv_sms_code, support.backend.lastSmsCode("13800000003"));
        await("login", () -> AccountUtil.getInstance().isLogin());
        await("profile setup", () -> {
            // peek rather than get, so a check that runs before the intent is there does not
            // consume anything and later checks still see it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && LoginEditProfileActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
