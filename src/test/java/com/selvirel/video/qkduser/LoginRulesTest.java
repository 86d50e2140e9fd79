/*
 * Checks the rules around SMS login and phone binding: a wrong code yields the backend's message,
 * an unticked agreement blocks both sending and login, a -171 answer brings up LoginVerification,
 * a member whose profile is already complete goes straight to MainActivity, and binding returns
 * RESULT_OK. One test starts a local HttpServer and points the app at it through
 * TestEnvironmentUtil, so it can answer the code request with -171 until the request carries a
 * captcha id. The other tests use the shared backend from UserTestSupport.
 */
package com.selvirel.video.qkduser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapperWithoutLifecycle;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.PhoneLoginActivity;
import com.selvirel.video.qkduser.widget.LoginVerification;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.selvirel.video.qkduser.UserTestSupport.await;
import static com.selvirel.video.qkduser.UserTestSupport.tap;
import static com.selvirel.video.qkduser.UserTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the SMS login: wrong code, agreement gate, -171 verification, complete member, phone binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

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
    public void wrongCodeShowsTheBackendsMessage() throws Exception {
        LoginActivity activity = UserTestSupport.openLoginPage();
        View dialog = UserTestSupport.openSmsDialog(activity);
        type(dialog, R.id.login_tel_nub_edt, "13800000051");
        tap(dialog, R.id.login_sms_send_tv);
        await("sms code", () -> support.backend.lastSmsCode("13800000051") != null);
        // Picks a code that cannot match the real one: if the backend sent "0000" the test types
        // "1111", otherwise "0000".
        type(dialog, R.id.login_ver_code_edt, "0000".equals(support.backend.lastSmsCode("13800000051")) ? "1111" : "0000");
        tap(dialog, R.id.login_btn);
        await("message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountUtil.getInstance().isLogin());
    }

    @Test
    public void withoutTheAgreementNoCodeIsSentAndLoginStaysOff() {
        LoginActivity activity = UserTestSupport.openLoginPage();
        View dialog = UserTestSupport.openSmsDialog(activity);
        // The agreement box starts ticked, so this first tap unticks it and the second tap further
        // down ticks it again.
        tap(dialog, R.id.login_arg_check);
        type(dialog, R.id.login_tel_nub_edt, "13800000052");
        type(dialog, R.id.login_ver_code_edt, "1234");
        // With the agreement unticked the login button stays disabled even though both fields are
        // filled.
        assertFalse(dialog.findViewById(R.id.login_btn).isEnabled());
        tap(dialog, R.id.login_sms_send_tv);
        assertEquals("请阅读并勾选用户协议", ((TextView) dialog.findViewById(R.id.login_tel_nub_error)).getText().toString());
        tap(dialog, R.id.login_arg_check);
        assertTrue(dialog.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void codeAfterMinus171IsSentOnceThePersonConfirms() throws Exception {
        // a server that wants the verification before it sends a code
        Map<String, Integer> asked = new HashMap<>();
        // Port 0 lets the system choose a free port, and the chosen port is read back from
        // getAddress when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A query that contains captcha_id= marks the retry sent after verification, and only
            // that retry gets code 0.
            boolean verified = exchange.getRequestURI().getQuery().contains("captcha_id=");
            // Counts requests per kind, so the assertion below can require exactly one verified
            // request.
            asked.merge(verified ? "verified" : "plain", 1, Integer::sum);
            byte[] body = (verified ? "{\"code\":0,\"message\":\"ok\"}" : "{\"code\":-171,\"message\":\"need verification\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length passed here is the exact body size, so the response has a fixed content
            // length and close() ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LoginActivity activity = UserTestSupport.openLoginPage();
            View dialog = UserTestSupport.openSmsDialog(activity);
            // Pointed at the local server only after the page and dialog are open; the send tap
            // that follows reaches the handler above, which answers the plain request with -171.
            TestEnvironmentUtil.overrideBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            type(dialog, R.id.login_tel_nub_edt, "13800000053");
            tap(dialog, R.id.login_sms_send_tv);
            await("verification", () -> ShadowDialog.getLatestDialog() instanceof LoginVerification);
            Dialog verification = ShadowDialog.getLatestDialog();
            // While the verification is showing, the send button is still enabled, so no countdown
            // has started for the refused request.
            assertTrue(dialog.findViewById(R.id.login_sms_send_tv).isEnabled());
            findButton(verification.getWindow().getDecorView()).performClick();
            await("code sent", () -> !verification.isShowing());
            assertEquals(Integer.valueOf(1), asked.get("verified"));
            // After the verified request succeeds, the send button turns disabled.
            assertFalse(dialog.findViewById(R.id.login_sms_send_tv).isEnabled());
        } finally {
            // Runs in finally so the port is released even when an assertion above fails; 0 means
            // no wait for open exchanges.
            server.stop(0);
        }
    }

    /**
     * Depth-first search in child order that returns the first Button found, or null when the tree
     * has none.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void memberWithACompleteProfileGoesStraightToMain() throws Exception {
        // The profile update goes to the backend under this session; clearing the local account
        // afterwards leaves that server-side profile in place for the next SMS login.
        support.signIn("13800000054");
        Map<String, String> profile = new HashMap<>();
        profile.put("nickname", "老会员");
        profile.put("avatar", "/files/avatar.png");
        AtomicBoolean saved = new AtomicBoolean();
        new AccountPresenter(new AccountViewWrapperWithoutLifecycle() {
            @Override
            public void setAvatarAndNicknameSuccess(Response response) {
                saved.set(true);
            }
        }).updateProfile(profile);
        // Waits for the success callback, so the nickname and avatar are stored before the account
        // is cleared.
        await("profile", saved::get);
        AccountUtil.getInstance().clearAccountInfo();
        LoginActivity activity = UserTestSupport.openLoginPage();
        support.loginBySms(activity, "13800000054");
        await("main", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals(1, AccountUtil.getInstance().getUserModel().getInfoComplete());
    }

    @Test
    public void bindingAPhoneAnswersOkAndKeepsTheNumber() throws Exception {
        support.signIn("13800000055");
        // Sending this extra to a signed-in member puts PhoneLoginActivity in binding mode, as the
        // title check below shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class).putExtra("key_bind_by_member", 2001);
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("绑定手机号", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        type(root, R.id.etwc_phone, "13800000056");
        tap(root, R.id.fl_login_next);
        await("sms code", () -> support.backend.lastSmsCode("13800000056") != null);
        type(root, R.id.pv_sms_code, support.backend.lastSmsCode("13800000056"));
        // Binding finishes the activity, so the test waits on isFinishing before it reads the
        // result code and the stored number.
        await("bound", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000056", AccountUtil.getInstance().getUserModel().getTelephone());
    }
}
