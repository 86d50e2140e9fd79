// Stand-in for the innotechchat IM SDK (not served): called members only; the in-process message transport
// through the backend replacement belongs to the IM work.
package com.innotech.innotechchat;

import android.content.Context;

import com.innotech.innotechchat.callback.IAppEnvironment;
import com.innotech.innotechchat.callback.IMEventReceiver;
import com.innotech.innotechchat.callback.IMReceiver;
import com.innotech.innotechchat.callback.LoadNewestMsgsCallback;
import com.innotech.innotechchat.data.Thread;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The IM client: created once, logged in with Options, tells its receivers. Here it keeps its state
 * and answers a login at once; no messages travel.
 */
public class ITMessageClient {

    private static Context context;
    private static IAppEnvironment environment;
    private static IMEventReceiver eventReceiver;
    private static IMReceiver imReceiver;
    private static ChatManager.StatusReceiver statusReceiver;
    private static LoadNewestMsgsCallback newestCallback;
    private static Options loginOptions;
    private static final List<Thread> THREADS = new ArrayList<>();

    public static class Options {
        int retry;
        String uid;
        String deviceType;
        String token;

        public void a(int retry) { this.retry = retry; }
        public void a(String uid) { this.uid = uid; }
        public void b(String deviceType) { this.deviceType = deviceType; }
        public void c(String token) { this.token = token; }
    }

    /** Creates the client. */
    public static void a(Context ctx, OkHttpClient client, IAppEnvironment env) {
        context = ctx;
        environment = env;
    }

    /** Shuts the client down. */
    public static void a() {
        loginOptions = null;
        THREADS.clear();
    }

    /** Logs in. */
    public static void a(Context ctx, Options options) {
        loginOptions = options;
        if (statusReceiver != null) {
            statusReceiver.a();
        }
        if (imReceiver != null) {
            imReceiver.a(0, "ok");
        }
    }

    /** Logs out. */
    public static void a(boolean ignoreException) {
        loginOptions = null;
        if (imReceiver != null) {
            imReceiver.a();
        }
    }

    /** Reconnects. */
    public static void i() {
        if (loginOptions != null && statusReceiver != null) {
            statusReceiver.a();
        }
    }

    public static void a(IMEventReceiver receiver) { eventReceiver = receiver; }
    public static void a(IMReceiver receiver) { imReceiver = receiver; }
    public static void a(ChatManager.StatusReceiver receiver) { statusReceiver = receiver; }
    public static void a(LoadNewestMsgsCallback callback) { newestCallback = callback; }

    public static List<Thread> getThreads() {
        return new ArrayList<>(THREADS);
    }

    public static boolean isLoggedIn() {
        return loginOptions != null;
    }
}
