/*
 * Base class for an IM manager around a static chat client. It keeps the connection state in a
 * volatile int, relays client callbacks to registered message and state listeners, and leaves
 * message handling, opening chats and clearing data to subclasses. The constructor builds four
 * receivers and hands each to ITMessageClient.a. login(true) starts a session for the account's
 * chat id and device token and records that id, while login(false) logs out and clears chat data.
 * reconnect() depends on loginChatId from an earlier login and on the state to decide whether to
 * start a new attempt, report one in progress, or report that it is connected.
 */
package com.selvirel.video.qkdbase.manager.im;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.innotech.innotechchat.ChatManager;
import com.innotech.innotechchat.ITMessageClient;
import com.innotech.innotechchat.callback.IAppEnvironment;
import com.innotech.innotechchat.callback.IMEventReceiver;
import com.innotech.innotechchat.callback.IMReceiver;
import com.innotech.innotechchat.callback.LoadNewestMsgsCallback;
import com.innotech.innotechchat.data.GetThreadOffsetResponse;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.SendResponse;
import com.innotech.innotechchat.data.ThreadMsgsResponse;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseIMManager {

    public static final String TAG = "IMManager";
    /**
     * Set by createClient; it gates the verbose SLog output in the event callbacks. Static, so it
     * is shared by every instance.
     */
    public static boolean debugEnabled;

    /**
     * Chat id of the current session; empty or null means there is none. login(true) won't restart
     * for the same id, logoutClient nulls it, and reconnect returns -1 while it is empty.
     */
    String loginChatId = "";

    /**
     * Volatile because the receiver callbacks write it while other threads read it. It holds one
     * of the IM_STATE_ constants below.
     */
    private volatile int state = IM_STATE_NOT;
    /**
     * Stored flag that this class only reads through isAutoReconnect. Both paths of a login that
     * returns true set it to true.
     */
    private boolean autoReconnect = false;

    public static final int IM_STATE_NOT = 1;                    // 未登陆
    public static final int IM_STATE_START = 2;                  // 启动连接
    public static final int IM_STATE_CONTINUE = 3;               // 已连接
    public static final int IM_STATE_LOGIN = 5;                  // 连接登陆成功
    public static final int IM_STATE_LOGOUT = 6;                 // 登出或登录失败

    /**
     * These lists are iterated during callbacks on SDK threads; copy-on-write lets listeners be
     * added or removed from any thread while an iteration is in progress.
     */
    List<OnMsgActionListener> msgActionListeners = new CopyOnWriteArrayList<>();
    List<OnImStateListener> imStateListeners = new CopyOnWriteArrayList<>();

    /**
     * Of these callbacks, this class invokes only onThreadMsgs, onRecall and onNewestMsgs from the
     * receivers, and onMessage through notifyMessage.
     */
    public interface OnMsgActionListener {
        void onMessage(Msg msg, Author from);
        void onSendResult(SendResponse response);
        void onSendMsg(boolean isSuccess, String serverMsgId, SendMsgResponseData bean, String errorMsg, int code);
        void onRecall(Msg msg);
        void onThreadOffset(GetThreadOffsetResponse response);
        void onUpdateDone();
        void onQuickSend(SendQuickMsgResponseData bean, int code, String msg);
        void onThreadMsgs(ThreadMsgsResponse response);
        void onNewestMsgs(ThreadMsgsResponse response);
    }

    /**
     * onImConnected fires only when the state is LOGIN; onImDisconnected fires on every disconnect
     * event.
     */
    public interface OnImStateListener {
        void onImConnected();
        void onImDisconnected();
    }

    /**
     * Package-private, so only subclasses in this package can be constructed. The receivers are
     * built and handed over before the subclass constructor body runs.
     */
    BaseIMManager() {
        setupReceivers();
    }

    /**
     * A null listener is ignored. Adding the same listener twice registers it twice, so it
     * receives every callback twice; remove drops one occurrence.
     */
    public void addMsgActionListener(OnMsgActionListener listener) {
        if (listener == null || msgActionListeners == null) {
            return;
        }
        msgActionListeners.add(listener);
    }

    public void removeMsgActionListener(OnMsgActionListener listener) {
        if (listener == null || msgActionListeners == null) {
            return;
        }
        msgActionListeners.remove(listener);
    }

    public void addImStateListener(OnImStateListener listener) {
        if (listener == null || imStateListeners == null) {
            return;
        }
        imStateListeners.add(listener);
    }

    public void removeImStateListener(OnImStateListener listener) {
        if (listener == null || imStateListeners == null) {
            return;
        }
        imStateListeners.remove(listener);
    }

    private String chatUid;

    /**
     * Clears the current chat uid and always returns null.
     */
    public String clearChatUid() {
        chatUid = null;
        return null;
    }

    public void setChatUid(String chatUid) {
        this.chatUid = chatUid;
    }

    boolean isFromChatUser(@NonNull Msg msg) {
        // TextUtils.equals treats two nulls as equal, so while no chat uid is set, a message whose
        // from_uid is null counts as from the chat user.
        return TextUtils.equals(chatUid, msg.getFrom_uid());
    }

    public boolean isLoggedIn() {
        // Only LOGIN counts; START and CONTINUE both return false.
        return state == IM_STATE_LOGIN;
    }

    public void createClient(boolean isDebug) {
        // Records the debug flag, then passes the context, an HTTP client built from the shared
        // connector with its cache set to null, and an environment callback to ITMessageClient.a.
        // The callback checks the test flag each time it is called.
        BaseIMManager.debugEnabled = isDebug;
        Log.d(TAG, "im create isDebug:" + isDebug + " getEnvironment:" +
                (TestEnvironmentUtil.isTestEnvironment() ? "测试" : "正式"));
        ITMessageClient.a(ContextUtil.getContext(), HttpConnector.InstanceHolder.INSTANCE.newBuilder().cache(null).build(), new IAppEnvironment() {
            @Override
            public Environment a() {
                return TestEnvironmentUtil.isTestEnvironment() ? Environment.TEST : Environment.RELEASE;
            }
        });
    }

    public void shutdownClient() {
        ITMessageClient.a();
    }

    protected abstract void sendMessage(@NonNull Msg msg, boolean isResend);
    protected abstract void openChat(@NonNull String chatId);

    /**
     * 登陆IM
     * @param needLogin true 使用当前账号登录，false 注销
     */
    public boolean login(boolean needLogin) {
        Log.d(TAG, "im init fail InnoManager tuid valid:" + InnoManager.tuidValid);
        if (needLogin) {
            String chatId = AccountUtil.getInstance().getChatId();
            String token = OSUtil.getDeviceToken(ContextUtil.getContext());
            if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(token)) {
                Log.d(TAG, "im init fail check chatId or token is null chatId:" + chatId);
                return false;
            }
            if (TextUtils.equals(chatId, loginChatId)) {
                Log.d(TAG, "im had init loginChatId:" + loginChatId);
                return false;
            }
            // Set to START before starting, so isNotConnected and reconnect see an attempt in
            // progress at once.
            state = IM_STATE_START;
            ITMessageClient.Options options = new ITMessageClient.Options();
            options.a(5);
            options.a(chatId);
            options.b("device");
            options.c(token);
            ITMessageClient.a(ContextUtil.getContext(), options);
            Log.d(TAG, "im start init chatId:" + chatId);
            // Recorded only after the start call has returned, so if that call throws, loginChatId
            // is unchanged and a retry with the same id is allowed.
            loginChatId = chatId;
        } else {
            state = IM_STATE_START;
            Log.d(TAG, "im start init logout");
            logoutClient(true);
            clearChatData();
        }
        setAutoReconnect(true);
        return true;
    }

    /**
     * 注销IM
     */
    void logoutClient(boolean ignoreException) {
        // Cleared first, so that reconnect returns -1 and login(true) accepts any id, including
        // the same one, afterwards.
        loginChatId = null;
        ITMessageClient.a(ignoreException);
    }

    protected abstract void clearChatData();

    boolean isChatIdChanged(String chatId) {
        // False when either id is empty, so after a logout (loginChatId null) nothing counts as a
        // change. It is true only for two different non-empty ids.
        return !TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(loginChatId) && !TextUtils.equals(chatId, loginChatId);
    }

    public boolean isNotConnected() {
        // START counts as connected, so callers don't begin a second attempt while one is pending.
        // CONTINUE and LOGOUT count as not connected.
        return state != IM_STATE_LOGIN && state != IM_STATE_START;
    }

    /**
     * 重连IM
     * @return -1 未登录，0 开始重连，1 正在重连，2 已连接
     */
    public synchronized int reconnect() {
        if (TextUtils.isEmpty(loginChatId)) {
            Log.d(TAG, "im start loginChatId is null isLogin:" + AccountUtil.getInstance().isLogin());
            return -1;
        }
        if (state != IM_STATE_LOGIN && state != IM_STATE_START) {
            state = IM_STATE_START;
            Log.d(TAG, "im start reConnect");
            ITMessageClient.i();
            return 0;
        } else if (state == IM_STATE_LOGIN){
            Log.d(TAG, "im had reConnected");
            return 2;
        } else {
            Log.d(TAG, "im had reConnecting");
            return 1;
        }
    }

    private IMReceiver imReceiver;
    private IMEventReceiver eventReceiver;
    private LoadNewestMsgsCallback loadNewestCallback;
    private ChatManager.StatusReceiver statusReceiver;

    /**
     * The null checks build each receiver only once, but the four hand-over calls at the end run
     * on every invocation.
     */
    private void setupReceivers() {
        if (imReceiver == null) {
            imReceiver = new IMReceiver() {
                @Override
                public void a(int code, String msg) {
                    Log.e(TAG, "im IMReceiver onLogin  code:" + code + " msg:" + msg);
                    // Code 0 sets LOGIN and notifies the state listeners. Any other code sets
                    // LOGOUT and notifies no one.
                    state = code == 0 ? IM_STATE_LOGIN : IM_STATE_LOGOUT;
                    if (imStateListeners == null || state != IM_STATE_LOGIN) {
                        return;
                    }
                    for (OnImStateListener listener : imStateListeners) {
                        listener.onImConnected();
                    }
                }

                @Override
                public void a() {
                    Log.e(TAG, "im IMReceiver onLogout");
                    state = IM_STATE_LOGOUT;
                }
            };
        }
        if (eventReceiver == null) {
            eventReceiver = new IMEventReceiver() {
                @Override
                public void a(com.innotech.innotechchat.data.Thread thread) {
                    // Snapshots without a sender are dropped. Valid ones go to the subclass's
                    // sendMessage with isResend set to false.
                    if (thread == null || thread.getSnap_msg() == null || TextUtils.isEmpty(thread.getSnap_msg().getFrom_uid())) {
                        if (debugEnabled) {
                            SLog.e(TAG, "im IMEventReceiver onNotifyResponse msg or fromId is null");
                        }
                        return;
                    }
                    if (debugEnabled) {
                        SLog.d(TAG, "im IMEventReceiver onNotifyResponse" + " type:" + thread.getSnap_msg().getType()
                                + " id:" + thread.getSnap_msg().getMsg_id() + " fromId:" + thread.getSnap_msg().getFrom_uid()
                                + " content:" + thread.getSnap_msg().getContent());
                    }
                    sendMessage(thread.getSnap_msg(), false);
                }

                @Override
                public void a(GetThreadOffsetResponse response) {
                    if (response == null) {
                        return;
                    }
                    if (debugEnabled) {
                        SLog.d(TAG, "im IMEventReceiver onGetThreadPeerOffsetResponse msg:" + response.getMsg());
                    }
                }

                @Override
                public void a() {
                    if (debugEnabled) {
                        SLog.d(TAG, "im IMEventReceiver onNotifyDataUpdateThreadOffset");
                    }
                }

                @Override
                public void a(ThreadMsgsResponse response) {
                    if (response == null) {
                        return;
                    }
                    if (debugEnabled) {
                        SLog.d(TAG, "im IMEventReceiver onThreadMsgsResponse msg:" + response.getMsg());
                    }
                    if (msgActionListeners == null) {
                        return;
                    }
                    for (OnMsgActionListener listener : msgActionListeners) {
                        listener.onThreadMsgs(response);
                    }
                }

                @Override
                public void a(SendResponse response) {
                    if (response == null) {
                        return;
                    }
                    if (debugEnabled) {
                        SLog.d(TAG, "im IMEventReceiver onSend msg:" + response.getMsg());
                    }
                }

                @Override
                public void a(Msg msg) {
                    if (msg == null) {
                        return;
                    }
                    if (debugEnabled) {
                        SLog.d(TAG, "im IMEventReceiver onRecallMsg msg:" + JsonUtil.toJson(msg));
                    }
                    if (msgActionListeners == null) {
                        return;
                    }
                    for (OnMsgActionListener listener : msgActionListeners) {
                        listener.onRecall(msg);
                    }
                }
            };
        }
        if (loadNewestCallback == null) {
            loadNewestCallback = new LoadNewestMsgsCallback() {
                @Override
                public void a(ThreadMsgsResponse response) {
                    if (response == null) {
                        return;
                    }
                    if (debugEnabled) {
                        SLog.d(TAG, "im LoadNewestMsgsCallback onNewestMsgsResponse msg:" + response.getMsg());
                    }
                    if (msgActionListeners == null) {
                        return;
                    }
                    for (OnMsgActionListener listener : msgActionListeners) {
                        listener.onNewestMsgs(response);
                    }
                }
            };
        }
        if (statusReceiver == null) {
            statusReceiver = new ChatManager.StatusReceiver() {
                @Override
                public void a() {
                    Log.e(TAG, "im StatusReceiver onConnect status:" + state);
                    // A connect event never lowers LOGIN. From NOT, START or LOGOUT the state
                    // becomes CONTINUE with no notification; from LOGIN it stays LOGIN and the
                    // listeners get onImConnected.
                    if (state != IM_STATE_LOGIN) {
                        state = IM_STATE_CONTINUE;
                    }
                    if (imStateListeners == null || state != IM_STATE_LOGIN) {
                        return;
                    }
                    for (OnImStateListener listener : imStateListeners) {
                        listener.onImConnected();
                    }
                }

                @Override
                public void b() {
                    Log.e(TAG, "im StatusReceiver onDisConnect");
                    // Any disconnect drops the state to NOT, even from LOGIN, so the next
                    // reconnect() starts a new attempt.
                    state = IM_STATE_NOT;
                    if (imStateListeners == null) {
                        return;
                    }
                    for (OnImStateListener listener : imStateListeners) {
                        listener.onImDisconnected();
                    }
                }
            };
        }
        ITMessageClient.a(eventReceiver);
        ITMessageClient.a(imReceiver);
        ITMessageClient.a(statusReceiver);
        ITMessageClient.a(loadNewestCallback);
    }

    /**
     * Called by subclasses. Listeners run in registration order on the caller's thread, and an
     * exception thrown by one stops the rest.
     */
    void notifyMessage(@NonNull Msg msg, Author from) {
        if (msgActionListeners == null) {
            return;
        }
        for (OnMsgActionListener listener : msgActionListeners) {
            listener.onMessage(msg, from);
        }
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }
}
