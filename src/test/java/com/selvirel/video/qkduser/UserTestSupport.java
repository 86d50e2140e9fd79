package com.selvirel.video.qkduser;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.Variables;
import com.selvirel.video.qkduser.view.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend replacement with the app pointed at it, and waiting for its answers. */
class UserTestSupport {

    BackendServer backend;

    void setUp() throws Exception {
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        Variables.cachedSessionId = "";
        // each test is a new start of the process: the clock starts near 0 again, and the last
        // click of an earlier test is forgotten, so that a first tap is no double click
        Field lastClick = ClickUtil.class.getDeclaredField("sLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    void tearDown() {
        AccountUtil.getInstance().clearAccountInfo();
        backend.stop();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(5);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Signs a new member in by SMS code through the account API, as the login pages do. */
    void signIn(String phone) throws InterruptedException {
        QkdApi.getAccountApi().getSmsCaptcha(phone, "7", "", "");
        await("sms code", () -> backend.lastSmsCode(phone) != null);
        QkdApi.getAccountApi().login(phone, backend.lastSmsCode(phone), "", 2);
        await("login", () -> AccountUtil.getInstance().isLogin());
    }

    /** The activity the router started from this one, created and shown. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        assertTrue(next.getComponent().getClassName(), type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps a view, then lets 0.6 s pass (a second tap is no double click then). */
    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    static LoginActivity openLoginPage() {
        Router.build("qkan://app/account_login").go(RuntimeEnvironment.getApplication());
        Intent intent = UserTestSupport.nextStarted();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static Fragment videoFragment(LoginActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Opens the SMS dialog from the login page's phone button (no carrier number here). */
    static View openSmsDialog(LoginActivity activity) {
        tap(activity.getWindow().getDecorView(), R.id.fl_login_phone);
        DialogFragment dialog = (DialogFragment) videoFragment(activity).getChildFragmentManager().findFragmentByTag("LoginDialogFragment");
        assertNotNull("sms dialog", dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Logs in on the login page's SMS dialog with the code the backend sent. */
    void loginBySms(LoginActivity activity, String phone) throws InterruptedException {
        View dialog = openSmsDialog(activity);
        type(dialog, R.id.login_tel_nub_edt, phone);
        tap(dialog, R.id.login_sms_send_tv);
        await("sms code", () -> backend.lastSmsCode(phone) != null);
        type(dialog, R.id.login_ver_code_edt, backend.lastSmsCode(phone));
        tap(dialog, R.id.login_btn);
        await("login", () -> AccountUtil.getInstance().isLogin());
    }
}
