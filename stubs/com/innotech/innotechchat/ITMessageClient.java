// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.innotech.innotechchat.callback.IAppEnvironment;
import com.innotech.innotechchat.callback.IMEventReceiver;
import com.innotech.innotechchat.callback.IMReceiver;
import com.innotech.innotechchat.callback.LoadNewestMsgsCallback;
import com.innotech.innotechchat.callback.OfflineThreadsCallback;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.OfflineThreadsResponse;
import com.innotech.innotechchat.data.Peer;
import com.innotech.innotechchat.data.Thread;
import com.selvirel.sdk.UrlConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The IM client: one per process, created once, logged in with Options (chat id and device token).
 * Once logged in it asks the backend for new messages every {@link #POLL_MILLIS} ms and hands each
 * one to the event receiver as a conversation snapshot; the receivers are called on the main thread.
 * The IM host is the app's API host (UrlConstants.baseUrl), read at each call.
 */
public class ITMessageClient {

    static final long POLL_MILLIS = 500;
    static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static OkHttpClient http = new OkHttpClient();
    private static IAppEnvironment environment;
    private static IMEventReceiver eventReceiver;
    private static IMReceiver imReceiver;
    private static ChatManager.StatusReceiver statusReceiver;
    private static LoadNewestMsgsCallback newestCallback;
    private static OfflineThreadsCallback offlineThreadsCallback;
    private static Options loginOptions;
    private static boolean connected;
    private static long lastPulledId;
    private static boolean threadsLoaded;
    private static int offlineOffset;
    /** Conversations by peer uid, newest last. */
    private static final LinkedHashMap<String, Thread> THREADS = new LinkedHashMap<>();
    private static ScheduledExecutorService worker;
    private static ScheduledFuture<?> poll;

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

    /** Creates the client with the app's HTTP client and environment. */
    public static void a(Context ctx, OkHttpClient client, IAppEnvironment env) {
        if (client != null) {
            http = client;
        }
        environment = env;
    }

    /** Shuts the client down: stops polling and forgets the session. */
    public static synchronized void a() {
        stopPolling();
        loginOptions = null;
        connected = false;
        clearThreads();
    }

    /** Logs in with the options' chat id and token; the IMReceiver hears the answer. */
    public static synchronized void a(Context ctx, Options options) {
        stopPolling();
        if (loginOptions == null || options == null || !same(loginOptions.uid, options.uid)) {
            clearThreads();
        }
        loginOptions = options;
        connect(options);
    }

    /** Logs out: the IMReceiver hears it. */
    public static synchronized void a(boolean ignoreException) {
        stopPolling();
        loginOptions = null;
        connected = false;
        clearThreads();
        final IMReceiver receiver = imReceiver;
        if (receiver != null) {
            MAIN.post(receiver::a);
        }
    }

    /** Reconnects with the last login. */
    public static synchronized void i() {
        if (loginOptions == null) {
            return;
        }
        stopPolling();
        connect(loginOptions);
    }

    public static void a(IMEventReceiver receiver) { eventReceiver = receiver; }
    public static void a(IMReceiver receiver) { imReceiver = receiver; }
    public static void a(ChatManager.StatusReceiver receiver) { statusReceiver = receiver; }
    public static void a(LoadNewestMsgsCallback callback) { newestCallback = callback; }

    public static void setOfflineThreadsCallback(OfflineThreadsCallback callback) {
        offlineThreadsCallback = callback;
    }

    /** The next fetchOfflineThreads starts again from the newest conversation. */
    public static synchronized void resetOfflineThreads() {
        offlineOffset = 0;
    }

    /** The conversations of the logged-in member, newest first (asks the backend the first time). */
    public static List<Thread> getThreads() {
        loadThreadsIfNeeded();
        synchronized (ITMessageClient.class) {
            List<Thread> list = new ArrayList<>(THREADS.values());
            java.util.Collections.reverse(list);
            return list;
        }
    }

    public static synchronized boolean isLoggedIn() {
        return loginOptions != null && connected;
    }

    // ---- package API for SingleChatClient ----

    static synchronized String uid() {
        return loginOptions == null ? null : loginOptions.uid;
    }

    static IMEventReceiver eventReceiver() {
        return eventReceiver;
    }

    static void onMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    static synchronized ScheduledExecutorService worker() {
        if (worker == null) {
            worker = Executors.newSingleThreadScheduledExecutor(r -> {
                java.lang.Thread t = new java.lang.Thread(r, "im-client");
                t.setDaemon(true);
                return t;
            });
        }
        return worker;
    }

    /** GET {baseUrl}/im/{path}?params; the answer's data, or an IOException when the call or the answer fails. */
    static JsonElement call(String path, Map<String, String> params) throws IOException {
        HttpUrl base = HttpUrl.parse(UrlConstants.baseUrl + "/im/" + path);
        if (base == null) {
            throw new IOException("bad IM host " + UrlConstants.baseUrl);
        }
        HttpUrl.Builder url = base.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        try (okhttp3.Response response = http.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("IM host answered " + response.code());
            }
            JsonObject answer = GSON.fromJson(response.body().string(), JsonObject.class);
            if (answer == null || answer.get("code").getAsInt() != 0) {
                throw new ImException(answer == null ? -1 : answer.get("code").getAsInt(),
                        answer == null ? "" : answer.get("message").getAsString());
            }
            return answer.get("data");
        }
    }

    static class ImException extends IOException {
        final int code;

        ImException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Map<String, String> params(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    static Msg toMsg(JsonElement json) {
        Msg msg = GSON.fromJson(json, Msg.class);
        msg.setStatus(3);
        return msg;
    }

    /**
     * Records a message in its conversation (peer = the other side for this member) and makes it the
     * newest; a message the conversation already holds (an opened chat's last page) leaves it as it is.
     */
    static synchronized Thread record(String peerUid, Msg msg) {
        if (peerUid == null) {
            return null;
        }
        Thread held = THREADS.get(peerUid);
        if (held != null && held.getSnap_msg() != null && msg.getMsg_id() > 0 && msg.getMsg_id() <= held.getSnap_msg().getMsg_id()) {
            return held;
        }
        Thread thread = THREADS.remove(peerUid);
        if (thread == null) {
            thread = new Thread();
            thread.setPeer(new Peer(peerUid));
        }
        thread.setSnap_msg(msg);
        THREADS.put(peerUid, thread);
        return thread;
    }

    /** The page of conversations after the last one handed out; the offset moves on. */
    static List<Thread> nextOfflineThreads(int pageSize) {
        List<Thread> all = getThreads();
        synchronized (ITMessageClient.class) {
            int from = Math.min(offlineOffset, all.size());
            int to = Math.min(from + pageSize, all.size());
            offlineOffset = to;
            return new ArrayList<>(all.subList(from, to));
        }
    }

    static void deliverOfflineThreads(final List<Thread> threads) {
        final OfflineThreadsCallback callback = offlineThreadsCallback;
        if (callback != null) {
            onMain(() -> callback.onResult(new OfflineThreadsResponse(threads)));
        }
    }

    // ---- session ----

    private static void connect(final Options options) {
        worker().execute(() -> {
            int code;
            String message;
            try {
                call("login", params("uid", options.uid, "token", options.token));
                code = 0;
                message = "ok";
            } catch (ImException e) {
                code = e.code;
                message = e.getMessage();
            } catch (IOException e) {
                code = -100;
                message = String.valueOf(e.getMessage());
            }
            final int result = code;
            final String text = message;
            synchronized (ITMessageClient.class) {
                if (loginOptions != options) {
                    return;
                }
                connected = result == 0;
            }
            if (result == 0) {
                loadThreadsIfNeeded();
                startPolling();
            }
            onMain(() -> {
                if (result == 0 && statusReceiver != null) {
                    statusReceiver.a();
                }
                if (imReceiver != null) {
                    imReceiver.a(result, text);
                }
            });
        });
    }

    private static void loadThreadsIfNeeded() {
        String uid;
        synchronized (ITMessageClient.class) {
            uid = loginOptions == null ? null : loginOptions.uid;
            if (uid == null || threadsLoaded) {
                return;
            }
        }
        try {
            JsonArray list = call("threads", params("uid", uid)).getAsJsonArray();
            synchronized (ITMessageClient.class) {
                if (threadsLoaded || !same(uid, uid())) {
                    return;
                }
                // the answer is newest first; THREADS keeps the newest last
                for (int i = list.size() - 1; i >= 0; i--) {
                    JsonObject item = list.get(i).getAsJsonObject();
                    Msg msg = toMsg(item.get("snap_msg"));
                    lastPulledId = Math.max(lastPulledId, msg.getMsg_id());
                    if (!THREADS.containsKey(item.get("peer").getAsString())) {
                        record(item.get("peer").getAsString(), msg);
                    }
                }
                threadsLoaded = true;
            }
        } catch (IOException | RuntimeException e) {
            // not loaded: asked again next time
        }
    }

    private static synchronized void startPolling() {
        if (poll == null) {
            poll = worker().scheduleWithFixedDelay(ITMessageClient::pullOnce, POLL_MILLIS, POLL_MILLIS, TimeUnit.MILLISECONDS);
        }
    }

    private static synchronized void stopPolling() {
        if (poll != null) {
            poll.cancel(false);
            poll = null;
        }
    }

    private static synchronized void clearThreads() {
        THREADS.clear();
        threadsLoaded = false;
        lastPulledId = 0;
        offlineOffset = 0;
    }

    private static void pullOnce() {
        String uid;
        long since;
        synchronized (ITMessageClient.class) {
            uid = loginOptions == null ? null : loginOptions.uid;
            since = lastPulledId;
        }
        if (uid == null) {
            return;
        }
        JsonArray list;
        try {
            list = call("pull", params("uid", uid, "since", String.valueOf(since))).getAsJsonArray();
        } catch (IOException | RuntimeException e) {
            synchronized (ITMessageClient.class) {
                if (!connected) {
                    return;
                }
                connected = false;
            }
            stopPolling();
            onMain(() -> {
                if (statusReceiver != null) {
                    statusReceiver.b();
                }
            });
            return;
        }
        for (JsonElement item : list) {
            final Msg msg = toMsg(item);
            final Thread thread;
            synchronized (ITMessageClient.class) {
                if (!same(uid, uid()) || msg.getMsg_id() <= lastPulledId) {
                    continue;
                }
                lastPulledId = msg.getMsg_id();
                Thread recorded = record(msg.getFrom_uid(), msg);
                recorded.setUnread(recorded.getUnread() + 1);
                thread = new Thread();
                thread.setPeer(recorded.getPeer());
                thread.setSnap_msg(msg);
                thread.setUnread(recorded.getUnread());
            }
            onMain(() -> {
                if (eventReceiver != null) {
                    eventReceiver.a(thread);
                }
            });
        }
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
