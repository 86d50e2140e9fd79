package com.selvirel.video.qkdbase.manager.im;

import android.os.Looper;

import com.google.gson.Gson;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend, the app's member signed in, another member's device talking plain HTTP. */
public class ImTestAccess {
    public BackendServer backend;

    public void setUp() throws Exception {
        // ClickUtil keeps the last click across tests, whose clocks all start again near 0
        Field last = com.norvarel.framework.core.utils.ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.set(null, Long.MIN_VALUE / 2);
        // A member (and its IM session) left signed in by an earlier test would satisfy the waits at once.
        IMManager.getInstance().onUserLogout(false);
        IMManager.getInstance().setChatUid(null);
        Field account = AccountUtil.class.getDeclaredField("instance");
        account.setAccessible(true);
        account.set(null, null);
        com.selvirel.sdk.SdkTestSupport.restartProcess();
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
    }

    public void tearDown() throws Exception {
        IMManager.getInstance().onUserLogout(false);
        IMManager.getInstance().setChatUid(null);
        idle();
        backend.stop();
        Field f = AccountUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        QkdDBApi.resetDatabases();
    }

    /** Signs the app's member in through the app's account client. */
    public void signInApp(String telephone) {
        QkdApi.getAccountApi().getSmsCaptcha(telephone, "7", "", "");
        waitFor(() -> backend.lastSmsCode(telephone) != null);
        QkdApi.getAccountApi().login(telephone, backend.lastSmsCode(telephone), "", 2);
        waitFor(() -> AccountUtil.getInstance().isLogin());
    }

    /** Another member's device: signs in over HTTP and answers its user model (token, uid). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> signInOther(String telephone) throws Exception {
        call("account/getSmsCaptcha", "telephone", telephone);
        return (Map<String, Object>) call("account/login", "telephone", telephone, "captcha", backend.lastSmsCode(telephone)).get("data");
    }

    public String myChatId() {
        return AccountUtil.getInstance().getChatId();
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> pull(String chatId) throws Exception {
        return (List<Map<String, Object>>) call("im/pull", "uid", chatId, "since", "0").get("data");
    }

    /** A form POST to the backend; the parsed answer. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) answer.write(buf, 0, n);
        }
        return new Gson().fromJson(answer.toString("UTF-8"), Map.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }
}
