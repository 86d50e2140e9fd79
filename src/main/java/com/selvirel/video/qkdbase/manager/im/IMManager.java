/*
 * Routes instant-message traffic for the logged-in chat user: it loads cached chat authors and
 * conversation threads on a background task, tracks its own outstanding network requests by
 * request id, and matches EventBus SocialEvent results back to them by event type and id. Incoming
 * messages go through sendMessage, which looks up the sender in the chatAuthors cache. When the
 * sender is missing it fetches the author first and parks the newest message until the reply
 * arrives; it then notifies listeners, updates unread counts and raises a system notification or
 * an in-app match tip. Unread bookkeeping and guide or auto-reply messages are delegated to
 * GuideMsgReplyManager, which calls back through the listener methods, and match tips are queued
 * in MatchMsgTipManager. Author records are mirrored between the in-memory map and the chat-info
 * database table, and clearChatData wipes both along with every pending request.
 */
package com.selvirel.video.qkdbase.manager.im;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.innotech.innotechchat.ITMessageClient;
import com.innotech.innotechchat.data.Msg;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.GetPresetMsgResponse;
import com.selvirel.sdk.social.model.GetPresetMsgResponseData;
import com.selvirel.sdk.social.model.GetQuickMsgResponse;
import com.selvirel.sdk.social.model.GetThreadUserInfoResponse;
import com.selvirel.sdk.social.model.SendMsgResponse;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.social.model.ThreadMsgInfoModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.util.ImBubbleManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

/**
 * Single app-wide instance that also acts as the guide manager's listener, so unread changes,
 * author updates and auto-replies from that manager come back through the override methods below.
 */
public class IMManager extends BaseIMManager implements GuideMsgReplyManager.OnGuideMsgReplyListener {

    /**
     * initiated makes setupReceivers do its loading work only once; imClosed makes handleMsg and
     * handleMsgList drop messages until setupReceivers is called again.
     */
    private boolean initiated = false, imClosed = false;
    /**
     * In-flight send-message requests keyed by request id; an entry is removed when its type 35
     * event arrives, so events for requests not issued here are ignored.
     */
    private SparseArray<EMRequest> sendRequests = new SparseArray<>();
    /**
     * Author lookup requests keyed by request id, each mapped to the sender chat id it was issued
     * for, so the type 36 event can find its parked message.
     */
    private SparseArray<String> authorRequests = new SparseArray<>();
    /**
     * At most one undelivered message per sender chat id, held while that sender's author info is
     * being fetched; a newer message replaces the older one.
     */
    private HashMap<String, Msg> pendingMsgs = new HashMap<>();

    GuideMsgReplyManager guideMsgReplyManager;
    MatchMsgTipManager matchMsgTipManager;
    /**
     * Only the latest preset and quick-message requests are remembered; a newer request replaces
     * the old one, so an event carrying the earlier id no longer matches and is dropped.
     */
    private EMRequest presetRequest, quickMsgRequest;
    /**
     * Authors keyed by chat id and mirrored to the chat-info repository; concurrent because
     * setupReceivers fills it from a background task while other methods read it.
     */
    private ConcurrentHashMap<String, Author> chatAuthors = new ConcurrentHashMap<>();
    /**
     * When false, chat messages raise notifications even while the chat tab is the current bottom
     * tab.
     */
    private boolean chatTabActive = true;

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and that construction
     * also registers it with EventBus.
     */
    private static class Holder {
        private static IMManager instance = new IMManager();
    }

    public static IMManager getInstance() {
        return Holder.instance;
    }

    /**
     * Registers for SocialEvent delivery before the helper managers exist; the guide manager
     * receives this instance as its listener.
     */
    private IMManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        guideMsgReplyManager = new GuideMsgReplyManager(this);
        matchMsgTipManager = new MatchMsgTipManager();
    }
 
    public void setChatTabActive(boolean chatTabActive) {
        this.chatTabActive = chatTabActive;
    }

    /**
     * Resets imClosed on every call, undoing closeIm even when the rest is skipped. Nothing loads
     * unless login(true) returns true, and initiated is set as soon as the task is submitted, so
     * later calls return early even while the first load is still running.
     */
    public synchronized void setupReceivers() {
        imClosed = false;
        if (!login(true)) {
            return;
        }
        if (initiated) {
            return;
        }

        // Background step: guide messages, cached authors and the thread list are each loaded
        // under their own guard, so one failure does not stop the others; a failed thread fetch
        // yields a null list.
        QTThreadFactory.create(ThreadPriority.IMMEDIATE)
                .submit(new Callable<Object>() {
                    @Override
                    public Object call() {
                        try {
                            guideMsgReplyManager.loadGuideMsgs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadAuthorsFromDb();
                        List<com.innotech.innotechchat.data.Thread> threadList = null;
                        try {
                            threadList = ITMessageClient.getThreads();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return threadList;
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        List<com.innotech.innotechchat.data.Thread> threadList = null;
                        try {
                            threadList = (List<com.innotech.innotechchat.data.Thread>) msg.obj;
                        } catch (Exception e) {
                        }
                        handleThreadList(threadList, true);

                        ThreadMsgInfoModel threadMsgInfoModel = getThreadMsgInfo();
                        Author author = null;
                        if (threadMsgInfoModel != null) {
                            author = getAuthor(threadMsgInfoModel.getPeerId());
                        }
                        updateBottomTipUnReads(threadMsgInfoModel != null ? threadMsgInfoModel.getUnReads() : 0, author);
                        if (debugEnabled) {
                            SLog.d("IMManager", "im initAndGetGuideMsgs getGuideMsgs timeStamp:" + guideMsgReplyManager.getGuideMsgTimeStamp());
                        }
                        presetRequest = QkdApi.getSocialApi().requestByTextAndLong(loginChatId, guideMsgReplyManager.getGuideMsgTimeStamp());
                        setMatchTipEnabled(true);
                        return true;
                    }
                });
        initiated = true;
    }

    /**
     * Only raises the flag; incoming messages are dropped by handleMsg and handleMsgList until
     * setupReceivers clears it. Messages from chat users in sendMessage are not affected.
     */
    public synchronized void closeIm() {
        imClosed = true;
    }

    /**
     * Fills chatAuthors from the database, skipping null and chat-invalid authors; two rows with
     * the same chat id leave the later one in the map. Any failure is logged and keeps whatever
     * was already loaded.
     */
    private void loadAuthorsFromDb() {
        try {
            List<Author> authorList = QkdDBApi.getChatInfoRepository().getAll();
            if (debugEnabled) {
                SLog.d("IMManager", "im initAndGetGuideMsgs read author size:" + (authorList != null ? authorList.size() : 0));
            }
            if (ListUtils.isEmpty(authorList)) {
                return;
            }
            if (this.chatAuthors == null) {
                this.chatAuthors = new ConcurrentHashMap<>();
            }
            for (Author author : authorList) {
                if (author == null || !author.isChatValid()) {
                    continue;
                }
                this.chatAuthors.put(author.getChatId(), author);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Issues the send request and records it by request id so the type 35 event can be matched; a
     * null msg or a null request produces no listener callback at all.
     */
    public void sendMsg(String key, Msg msg, boolean pieceFirst) {
        if (msg == null) {
            return;
        }
        EMRequest request = QkdApi.getSocialApi().requestSendMessage(key, msg.getClient_msg_id(), msg.getContent(),
                msg.getFrom_uid(), msg.getTo_uid(), String.valueOf(msg.getType()), AbTestManager.getInstance().getImSendMsgConfig(), pieceFirst);
        if (request == null) {
            return;
        }
        sendRequests.put(request.requestId, request);
    }

    /**
     * An empty toneType sends nothing; otherwise the new request replaces quickMsgRequest, so only
     * the latest quick send has its event handled.
     */
    public void sendQuickMsg(String url, String btnContent, String uid, String tUid, String toneType, SendQuickMsgResponseData reqData) {
        if (TextUtils.isEmpty(toneType)) {
            return;
        }
        quickMsgRequest = QkdApi.getSocialApi().sendQuickMessage(url, btnContent, uid, tUid, toneType, reqData);
    }

    /**
     * Runs on the main thread. Each case first checks the event's request id against the request
     * kind it belongs to and returns when it is not one issued here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        switch (event.type) {
            // Preset-message reply: ignored without a matching presetRequest or without a
            // logged-in chat id, otherwise handed to the guide manager.
            case 34:
                if (presetRequest == null) {
                    return;
                }
                if (presetRequest.requestId != event.requestId) {
                    return;
                }
                if (TextUtils.isEmpty(loginChatId)) {
                    if (debugEnabled) {
                        SLog.e("IMManager", "im loginChatId is null");
                    }
                    return;
                }
                guideMsgReplyManager.onPresetMsgResponse((GetPresetMsgResponse) event.data, loginChatId);
                break;
            case 35:
                if (sendRequests == null) {
                    return;
                }
                if (sendRequests.get(event.requestId) == null) {
                    return;
                }
                // Removing the entry before inspecting the reply means each send request is
                // answered once. Success needs a response body, a success flag, a non-empty local
                // id from event.ext and a positive server message id.
                sendRequests.remove(event.requestId);
                String id = (String) event.ext;
                SendMsgResponse response = (SendMsgResponse) event.data;
                if (response != null && response.getData() != null && response.success() && !TextUtils.isEmpty(id) && response.getData().getMsgId() > 0) {
                    if (debugEnabled) {
                        SLog.d("IMManager", "im send msg success id:" + id);
                    }
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener listener : msgActionListeners) {
                            listener.onSendMsg(true, id, response.getData(), null, 0);
                        }
                    }
                } else {
                    // Every other outcome reports failure with whatever data, message and code
                    // exist, using code -1 when there was no response at all.
                    if (debugEnabled) {
                        SLog.e("IMManager", "im send msg failure id:" + id);
                    }
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener listener : msgActionListeners) {
                            listener.onSendMsg(false, id, response != null ? response.getData() : null, response != null ? response.getMessage() : null, response != null ? response.getCode() : -1);
                        }
                    }
                    return;
                }
                break;
            case 36:
                if (authorRequests == null) {
                    return;
                }
                if (authorRequests.get(event.requestId) == null) {
                    return;
                }
                // The parked message is taken out whether or not the lookup succeeds, so a failed
                // lookup drops it. The author is saved and the message delivered only when the
                // returned author's chat id equals the one requested.
                authorRequests.remove(event.requestId);
                String chatId = (String) event.ext;
                Msg msg = pendingMsgs.remove(chatId);

                GetThreadUserInfoResponse getThreadUserInfoResponse = (GetThreadUserInfoResponse) event.data;
                if (getThreadUserInfoResponse != null && getThreadUserInfoResponse.success() && chatId != null) {
                    Author author = getThreadUserInfoResponse.getFirstAuthor();
                    if (author != null && TextUtils.equals(chatId, author.getChatId())) {
                        saveChatInfo(author);
                        if (msg != null) {
                            handleMsgWithAuthor(msg, author);
                        }
                    }
                }
                break;
            // Quick-message reply. A success whose user id differs from the request's toUid shows
            // an error toast and notifies no listener.
            case 214:
                if (quickMsgRequest == null) {
                    return;
                }
                if (quickMsgRequest.requestId != event.requestId) {
                    return;
                }
                SendQuickMsgResponseData requestData = (SendQuickMsgResponseData) event.ext;
                GetQuickMsgResponse response1 = (GetQuickMsgResponse) event.data;
                if (response1 != null && response1.success() && response1.getData() != null) {
                    GetPresetMsgResponseData data = response1.getData();
                    if (data == null || requestData == null || !TextUtils.equals(data.getUserId(), requestData.getToUid())) {
                        if (debugEnabled) {
                            SLog.e("IMManager", "im quick response error toUid not equal");
                        }
                        ToastUtil.show("网络数据异常了");
                        return;
                    }

                    // Listeners hear of the success before the chat id check, so they are told
                    // even when reply scheduling is then skipped.
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener listener : msgActionListeners) {
                            listener.onQuickSend(requestData, 0, "");
                        }
                    }
                    if (TextUtils.isEmpty(loginChatId)) {
                        if (debugEnabled) {
                            SLog.e("IMManager", "im quick response error loginChatId is null");
                        }
                        return;
                    }

                    // Timing values come from the response and are passed unchanged to the guide
                    // manager; replies are scheduled only when a user id and at least one message
                    // are present.
                    int maxInterval = data.getMaxInterval();
                    int minInterval = data.getMinInterval(2);
                    int delayInterval = data.getDelayInterval();

                    if (guideMsgReplyManager != null && !TextUtils.isEmpty(data.getUserId()) && !ListUtils.isEmpty(data.getMsgs())) {
                        guideMsgReplyManager.scheduleReplyMsgs(data.getUserId(), data.getNickName(), data.getMsgs(), maxInterval, minInterval, delayInterval);
                    }
                } else {
                    // On failure listeners get a null request plus the response code and message,
                    // or -1 and a fixed text when no response came; with no listener list the
                    // message is shown as a toast instead.
                    if (msgActionListeners != null) {
                        for (OnMsgActionListener listener : msgActionListeners) {
                            listener.onQuickSend(null, response1 != null ? response1.getCode() : -1, response1 != null ? response1.getMessage() : "网络异常了");
                        }
                    } else {
                        ToastUtil.show(response1 != null ? response1.getMessage() : "网络异常了");
                    }
                }
                break;
        }
    }

    /**
     * A null author leaves avatar null and name and distance empty; clearChatData relies on this
     * with a count of 0 to reset the bubble.
     */
    private void updateBottomTipUnReads(int unReadCount, Author author) {
        String avatar = null;
        String nickName = "", distance = "";
        if (author != null) {
            avatar = author.getAvatar();
            nickName = author.getNickname();
            distance = author.getDistance();
        }

        if (debugEnabled) {
            SLog.d("IMManager", "im updateBottomTipImUnReads lastAvatar:" + avatar + " unRead:" + unReadCount + " nickName:" + nickName + " distance:" + distance);
        }
        ImBubbleManager.getInstance().showBubbleFromImDetailed(avatar, unReadCount, nickName, distance);
    }

    /**
     * Forwards to the guide manager only while logged in; with no chat id the opened chat is
     * ignored.
     */
    @Override
    protected void openChat(@NonNull String chatId) {
        if (!TextUtils.isEmpty(loginChatId)) {
            guideMsgReplyManager.onChatOpened(loginChatId, chatId);
        }
    }

    /**
     * Drops every tracked request so late events for them no longer match, resets both helper
     * managers and the author cache, zeroes the bubble and finally empties the chat-info table.
     */
    @Override
    protected void clearChatData() {
        presetRequest = null;
        if (sendRequests != null) {
            sendRequests.clear();
        }
        if (authorRequests != null) {
            authorRequests.clear();
        }
        if (pendingMsgs != null) {
            pendingMsgs.clear();
        }

        quickMsgRequest = null;
        if (guideMsgReplyManager != null) {
            guideMsgReplyManager.reset();
        }
        if (chatAuthors != null) {
            chatAuthors.clear();
        }
        if (matchMsgTipManager != null) {
            matchMsgTipManager.reset();
        }

        updateBottomTipUnReads(0, null);
        QkdDBApi.getChatInfoRepository().clear();
    }


    /**
     * Messages from a chat user skip the unread count and the closed check and are notified with
     * whatever author is cached, possibly null. Other messages need a cached author; a guide
     * message without one is dropped, while a normal one triggers at most one author lookup per
     * sender and waits in pendingMsgs until the type 36 event delivers it through
     * handleMsgWithAuthor.
     */
    @Override
    protected void sendMessage(@NonNull Msg msg, boolean guideMsg) {
        String fromUid = msg.getFrom_uid();
        if (isFromChatUser(msg)) {
            Author author = getAuthor(fromUid);
            notifyMessage(msg, author);
            showNotification(msg, author);
        } else {
            Author author = getAuthor(fromUid);
            if (author != null) {
                handleMsg(msg, author, guideMsg);
            } else {
                if (guideMsg) {
                    if (debugEnabled) {
                        SLog.e("IMManager", "onCheckSocketNotifyResponse is guideMsg author is null fromUid:" + fromUid);
                    }
                    return;
                }
                if (authorRequests == null) {
                    authorRequests = new SparseArray<>();
                }
                if (pendingMsgs == null) {
                    pendingMsgs = new HashMap<>();
                }
                // a user info request for this sender is already pending, keep only the latest message
                if (pendingMsgs.containsKey(fromUid)) {
                    pendingMsgs.put(fromUid, msg);
                } else {
                    // The message is parked only when a request was actually created, so a failed
                    // request leaves no pending entry that would block later lookups for that
                    // sender.
                    EMRequest request = QkdApi.getSocialApi().requestByTextAndObject(fromUid, fromUid);
                    if (request != null) {
                        pendingMsgs.put(fromUid, msg);
                        authorRequests.put(request.requestId, fromUid);
                    }
                }
            }
        }
    }

    private void handleMsgWithAuthor(@NonNull Msg msg, @NonNull Author author) {
        handleMsg(msg, author, false);
    }

    /**
     * Order matters: listeners are notified first, then the unread count and bubble are updated,
     * then a notification or match tip may be raised.
     */
    private void handleMsg(@NonNull Msg msg, @NonNull Author author, boolean guideMsg) {
        if (imClosed) {
            if (debugEnabled) {
                SLog.e("IMManager", "im msg retrurn by close");
            }
            return;
        }
        notifyMessage(msg, author);
        updateUnReadCount(msg, author, guideMsg);
        showNotification(msg, author);
    }

    /**
     * Listeners receive only the last message of the list, but every non-null message may produce
     * a notification or match tip; unread counts are not touched here.
     */
    private void handleMsgList(@NonNull List<Msg> msglist, Author author) {
        if (imClosed || ListUtils.isEmpty(msglist)) {
            if (debugEnabled) {
                SLog.e("IMManager", "im msg retrurn mImClose:" + imClosed);
            }
            return;
        }
        if (msglist.size() > 0) {
            Msg msg = msglist.get(msglist.size() - 1);
            notifyMessage(msg, author);
        }
        for (Msg msg : msglist) {
            if (msg == null) {
                continue;
            }
            showNotification(msg, author);
        }
    }


    /**
     * Guide messages count toward the guide unread total and others toward the plain one; the
     * bubble is then refreshed from the guide manager's thread totals, or 0 when it has none.
     */
    private void updateUnReadCount(@NonNull Msg msg, Author author, boolean guideMsg) {
        if (debugEnabled) {
            SLog.e("IMManager", "updateUnReadBySocketNotifyResponse isGuide" + guideMsg + " name:" + (author != null ? author.getNickname() : null) + " msgContent:" + msg.getContent());
        }
        if (guideMsg) {
            addGuideUnRead(msg.getFrom_uid());
        } else {
            addUnRead(msg.getFrom_uid());
        }
        ThreadMsgInfoModel threadMsgInfoModel = getThreadMsgInfo();
        updateBottomTipUnReads(threadMsgInfoModel != null ? threadMsgInfoModel.getUnReads() : 0, author);
    }

    /**
     * Nothing is shown without a sender id and an author. A match message in the foreground
     * becomes a queued match tip; otherwise a match notification is raised.
     */
    private void showNotification(@NonNull Msg msg, Author author) {
        if (TextUtils.isEmpty(msg.getFrom_uid()) || author == null) {
            return;
        }

        // type 56: chat matched message
        if (msg.getType() == 56) {
            if (OS.isAppForeground()) {
                addMatchTip(author);
            } else {
                createNotification(false, msg, author);
            }
        } else {
            // Other messages notify when the app is in the background, or when the AB config
            // enables it and the user is not on an active chat tab. For example, foreground,
            // config enabled, current tab CHAT and chatTabActive true gives no notification.
            if ((AbTestManager.getInstance().isImNotifyEnabled() && (BottomTabManager.getInstance().getCurTabType() != BottomTabType.CHAT || !chatTabActive)) || !OS.isAppForeground() ) {
                createNotification(true, msg, author);
            }
        }
    }

    /**
     * Uses an empty preview when the SDK gives none. Chat notifications carry the server message
     * id when it is positive, otherwise the message's ext value.
     */
    private void createNotification(boolean chatMsg, @NonNull Msg msg, @NonNull Author author) {
        CharSequence text = ImSdkUtil.getMsgPreviewText(msg);
        if (chatMsg) {
            PushHelper.getInstance().createNotificationForIM(author.getNickname(),
                    author.getAvatar(), msg.getContent(), !TextUtils.isEmpty(text) ? text.toString() : "",
                    msg.getFrom_uid(), msg.getMsg_id() > 0 ? String.valueOf(msg.getMsg_id()) : msg.getExt());
        } else {
            PushHelper.getInstance().createNotificationForChatMatched(author.getNickname(),
                    author.getAvatar(), !TextUtils.isEmpty(text) ? text.toString() : "",
                    msg.getFrom_uid());
        }
    }

    /**
     * The chat id comparison only feeds the debug log; the actual account switch is done by
     * login(true).
     */
    public synchronized void onUserLogin() {
        if (debugEnabled) {
            String newId = AccountUtil.getInstance().getChatId();
            SLog.e("IMManager", "userLoginIn chatId " + (isChatIdChanged(newId) ? "changed" : "not changed") + " from:" + loginChatId + " to:" + newId);
        }
        login(true);
    }

    /**
     * Returns without calling login(false) when exit is true.
     */
    public synchronized void onUserLogout(boolean exit) {
        if (exit) {
            return;
        }
        if (debugEnabled) {
            String newId = AccountUtil.getInstance().getChatId();
            SLog.e("IMManager", "userLoginOut chatId " + (isChatIdChanged(newId) ? "changed" : "not changed") + " from:" + loginChatId + " to:" + newId);
        }
        login(false);
    }

    public void dismissGuideMsg(String fromUserId) {
        guideMsgReplyManager.dismissGuideMsg(fromUserId);
    }

    /**
     * Also called by setupReceivers with isImInit true after the first thread load.
     */
    public void handleThreadList(List<com.innotech.innotechchat.data.Thread> threadList, boolean isImInit) {
        guideMsgReplyManager.handleThreadList(threadList, isImInit);
    }

    public void markGuideRead(String fromUserId) {
        guideMsgReplyManager.markGuideRead(fromUserId);
    }

    private void addGuideUnRead(String fromUserId) {
        guideMsgReplyManager.addGuideUnRead(fromUserId);
    }

    private void addUnRead(String fromUserId) {
        guideMsgReplyManager.addUnRead(fromUserId);
    }

    public int getUnReadCount(String fromUserId) {
        return guideMsgReplyManager.getUnReadCount(fromUserId);
    }

    public int getGuideMsgCount(String fromUserId) {
        return guideMsgReplyManager.getGuideMsgCount(fromUserId);
    }

    /**
     * May return null; callers in this class then use an unread count of 0.
     */
    public ThreadMsgInfoModel getThreadMsgInfo() {
        return guideMsgReplyManager.getThreadMsgInfo();
    }


    /**
     * Copies broadcast fields from the map onto cached valid authors by chat id; a cached author
     * absent from the map gets isBroad 0. Returns true once any valid cached author exists,
     * whether or not its fields changed; a null or empty map returns false without touching
     * anything.
     */
    public boolean mergeAuthorBroadInfo(Map<String, Author> authorMap) {
        if (chatAuthors == null || authorMap == null || authorMap.size() == 0) {
            return false;
        }
        boolean updated = false;
        for (Author author : chatAuthors.values()) {
            if (author == null || !author.isChatValid()) {
                continue;
            }
            updated = true;
            if (authorMap.containsKey(author.getChatId())) {
                Author newAuthor = authorMap.get(author.getChatId());
                if (newAuthor != null) {
                    author.setIsBroad(newAuthor.getIsBroad());
                    author.setIsAnchor(newAuthor.getIsAnchor());
                    author.setAnchorId(newAuthor.getAnchorId());
                }
            } else {
                author.setIsBroad(0);
            }
        }
        return updated;
    }

    /**
     * Returns null for an empty id or an unknown sender.
     */
    public Author getAuthor(String fromUserId) {
        if (!TextUtils.isEmpty(fromUserId) && chatAuthors != null) {
            return chatAuthors.get(fromUserId);
        }
        return null;
    }

    /**
     * The database row is deleted only when the author was cached; a database failure is logged
     * after the cache entry is already removed.
     */
    public void deleteChatInfo(String fromUserId) {
        if (!TextUtils.isEmpty(fromUserId)) {
            if (debugEnabled) {
                SLog.d("IMManager", "im delChatInfo author id:" + fromUserId);
            }
            boolean containsKey = this.chatAuthors != null && this.chatAuthors.containsKey(fromUserId);
            if (containsKey) {
                this.chatAuthors.remove(fromUserId);
                try {
                    QkdDBApi.getChatInfoRepository().delete(fromUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes only when the author is new or its chat info string differs from the cached one, so
     * saving identical data again does nothing; a written author is stamped with the current time.
     */
    public void saveChatInfo(Author author) {
        if (author == null || !author.isChatValid()) {
            return;
        }
        Author old = getAuthor(author.getChatId());
        if (old == null || !TextUtils.equals(author.getChatInfoStr(), old.getChatInfoStr())) {
            if (debugEnabled) {
                SLog.d("IMManager", "im saveChatInfos author name:" + author.getNickname() + " lastTip:" + author.getLastFollowTip());
            }

            author.setLastModify(LocaleTimeTask.getInstance().getCurrentTime());
            if (this.chatAuthors != null) {
                this.chatAuthors.put(author.getChatId(), author);
            }
            try {
                QkdDBApi.getChatInfoRepository().save(author);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Invalid authors are skipped; the rest share one timestamp, enter the cache at once and are
     * written to the database on a background task.
     */
    public void saveChatInfos(List<Author> authorList) {
        if (ListUtils.isEmpty(authorList)) {
            return;
        }
        final List<Author> actionList = new ArrayList<>();
        final long timeMills = LocaleTimeTask.getInstance().getCurrentTime();

        for (Author author : authorList) {
            if (author == null || !author.isChatValid()) {
                continue;
            }
            author.setLastModify(timeMills);
            actionList.add(author);
        }
        for (Author author : actionList) {
            this.chatAuthors.put(author.getChatId(), author);
        }

        try {
            QTThreadFactory.create(ThreadPriority.IMMEDIATE).execute(new Runnable() {
                @Override
                public void run() {
                    QkdDBApi.getChatInfoRepository().saveAll(actionList);
                    if (debugEnabled) {
                        SLog.d("IMManager", "im saveChatInfo author size:" + (actionList != null ? actionList.size() : 0) + " actSize:" + 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike saveChatInfos, authors are cached and stored as given, without validity checks or a
     * new timestamp; nothing happens while the cache is null.
     */
    public void saveChatInfosOnline(List<Author> actionList) {
        if (ListUtils.isEmpty(actionList)) {
            return;
        }
        if (this.chatAuthors == null) {
            return;
        }

        for (Author act : actionList) {
            this.chatAuthors.put(act.getChatId(), act);
        }

        try {
            QTThreadFactory.create(ThreadPriority.IMMEDIATE).execute(new Runnable() {
                @Override
                public void run() {
                    QkdDBApi.getChatInfoRepository().saveAll(actionList);
                    if (debugEnabled) {
                        SLog.d("IMManager", "im saveChatInfoOnline author size:" + (actionList != null ? actionList.size() : 0) + " actSize:" + 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuthorUpdated(Author author) {
        saveChatInfo(author);
    }

    /**
     * The bubble is updated with the given count first; any guide messages are then delivered
     * through handleMsgList.
     */
    @Override
    public void onUnReadUpdated(int unReadCount, List<Msg> guideMsgs, Author author) {
        updateBottomTipUnReads(unReadCount, author);
        if (!ListUtils.isEmpty(guideMsgs)) {
            handleMsgList(guideMsgs, author);
        }
    }

    /**
     * Auto-replies re-enter sendMessage as guide messages, so one whose sender has no cached
     * author is dropped rather than fetched.
     */
    @Override
    public void onAutoReplyMsg(Msg msg) {
        if (msg != null) {
            if (debugEnabled) {
                SLog.d("IMManager", "im onAutoReplyMsg msg fromUid:" + msg.getFrom_uid() + " content:" + msg.getContent() + " tUid:" + msg.getTo_uid() + " ext:" + msg.getExt());
            }
            sendMessage(msg, true);
        } else {
            if (debugEnabled) {
                SLog.d("IMManager", "im onAutoReplyMsg msg is null");
            }
        }
    }

    @Override
    public String getChatId() {
        return loginChatId;
    }

    /**
     * Match tips pause while the top activity's simple name is a substring of the combined name
     * string, for example LiveActivity, and resume for any other activity.
     */
    public void onActivityChanged(Activity activity) {
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return;
        }

        setMatchTipEnabled(
                !("LiveActivity,ChatMatchedActivity"
                        .contains(activity.getClass().getSimpleName())));
    }

    public void addMatchTip(Author author) {
        matchMsgTipManager.addAuthor(author);
    }

    /**
     * MatchMsgTipManager ignores a start while running and a stop while stopped, so repeated
     * activity changes with the same result do nothing extra.
     */
    private void setMatchTipEnabled(boolean enabled) {
        if (enabled) {
            matchMsgTipManager.start();
        } else {
            matchMsgTipManager.stop();
        }
    }

}
