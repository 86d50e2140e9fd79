package com.selvirel.video.qkdbase.manager.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.Thread;
import com.selvirel.sdk.social.model.GetPresetMsgResponse;
import com.selvirel.sdk.social.model.GetPresetMsgResponseData;
import com.selvirel.sdk.social.model.ThreadMsgInfoModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.util.ImSdkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Guide (preset) messages and scripted replies: keeps the unread counts per peer, hands scheduled
 * replies to the listener one by one, and tells the newest conversation.
 */
public class GuideMsgReplyManager {

    public interface OnGuideMsgReplyListener {
        void onAuthorUpdated(Author author);

        void onUnReadUpdated(int unReadCount, List<Msg> guideMsgs, Author author);

        void onAutoReplyMsg(Msg msg);

        String getChatId();
    }

    private static final String KEY_GUIDE_TIMESTAMP = "key_guide_msg_time_stamp";
    private final OnGuideMsgReplyListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> unReads = new HashMap<>();
    private final Map<String, List<Msg>> guideMsgs = new HashMap<>();
    private final Random random = new Random();
    private ThreadMsgInfoModel threadMsgInfo;
    private long guideMsgTimeStamp;

    public GuideMsgReplyManager(OnGuideMsgReplyListener listener) {
        this.listener = listener;
    }

    public void loadGuideMsgs() {
        guideMsgTimeStamp = SpUtil.get(KEY_GUIDE_TIMESTAMP, 0L);
    }

    public long getGuideMsgTimeStamp() {
        return guideMsgTimeStamp;
    }

    /** Takes the unread counts and the newest conversation from the client's thread list. */
    public synchronized void handleThreadList(List<Thread> threads, boolean isImInit) {
        if (threads == null) {
            return;
        }
        Thread newest = null;
        for (Thread thread : threads) {
            String uid = ImSdkUtil.getPeerUid(thread);
            if (TextUtils.isEmpty(uid)) {
                continue;
            }
            unReads.put(uid, thread.getUnread());
            if (thread.getSnap_msg() != null && (newest == null || newest.getSnap_msg() == null
                    || thread.getSnap_msg().getTimestamp() > newest.getSnap_msg().getTimestamp())) {
                newest = thread;
            }
        }
        if (newest != null) {
            updateThreadMsgInfo(ImSdkUtil.getPeerUid(newest), newest.getSnap_msg().getTimestamp(), false);
        }
    }

    /** The preset guide messages of the server come in as messages from their sender. */
    public void onPresetMsgResponse(GetPresetMsgResponse response, String chatId) {
        if (response == null || response.getData() == null) {
            return;
        }
        GetPresetMsgResponseData data = response.getData();
        if (TextUtils.isEmpty(data.getUserId()) || data.getMsgs() == null) {
            return;
        }
        List<Msg> msgs = new ArrayList<>();
        for (String text : data.getMsgs()) {
            msgs.add(buildMsg(data.getUserId(), chatId, text));
        }
        synchronized (this) {
            guideMsgs.put(data.getUserId(), msgs);
        }
        guideMsgTimeStamp = System.currentTimeMillis();
        SpUtil.put(KEY_GUIDE_TIMESTAMP, guideMsgTimeStamp);
        Author author = new Author();
        author.setId(data.getUserId());
        author.setNickname(data.getNickName());
        listener.onAuthorUpdated(author);
        addGuideUnRead(data.getUserId());
        listener.onUnReadUpdated(getUnReadCount(data.getUserId()), msgs, author);
    }

    /**
     * Schedules the scripted replies of uid: the first after delay seconds, the next ones each
     * between min and max seconds after the one before.
     */
    public void scheduleReplyMsgs(String uid, String nickName, List<String> msgs, int maxInterval, int minInterval, int delayInterval) {
        long at = Math.max(0, delayInterval) * 1000L;
        for (String text : msgs) {
            final Msg msg = buildMsg(uid, listener.getChatId(), text);
            handler.postDelayed(() -> listener.onAutoReplyMsg(msg), at);
            int span = Math.max(minInterval, Math.min(maxInterval, minInterval + (maxInterval > minInterval ? random.nextInt(maxInterval - minInterval + 1) : 0)));
            at += Math.max(0, span) * 1000L;
        }
    }

    private Msg buildMsg(String fromUid, String toUid, String text) {
        Msg msg = new Msg();
        msg.setFrom_uid(fromUid);
        msg.setTo_uid(toUid);
        msg.setType(0);
        msg.setContent(text);
        msg.setTimestamp(System.currentTimeMillis());
        msg.setClient_msg_id(fromUid + "_" + msg.getTimestamp());
        return msg;
    }

    public void onChatOpened(String loginChatId, String chatId) {
        markGuideRead(chatId);
    }

    public synchronized void dismissGuideMsg(String fromUserId) {
        guideMsgs.remove(fromUserId);
    }

    public synchronized void markGuideRead(String fromUserId) {
        unReads.remove(fromUserId);
        if (threadMsgInfo != null) {
            updateThreadMsgInfo(threadMsgInfo.getPeerId(), threadMsgInfo.getTimeStamp(), threadMsgInfo.isGuide());
        }
    }

    public synchronized void addGuideUnRead(String fromUserId) {
        addUnRead(fromUserId);
        if (threadMsgInfo != null) {
            threadMsgInfo.setGuide(true);
        }
    }

    public synchronized void addUnRead(String fromUserId) {
        Integer count = unReads.get(fromUserId);
        unReads.put(fromUserId, count == null ? 1 : count + 1);
        updateThreadMsgInfo(fromUserId, System.currentTimeMillis(), false);
    }

    public synchronized int getUnReadCount(String fromUserId) {
        Integer count = unReads.get(fromUserId);
        return count == null ? 0 : count;
    }

    public synchronized int getGuideMsgCount(String fromUserId) {
        List<Msg> msgs = guideMsgs.get(fromUserId);
        return msgs == null ? 0 : msgs.size();
    }

    private void updateThreadMsgInfo(String peerId, long timeStamp, boolean guide) {
        if (threadMsgInfo == null) {
            threadMsgInfo = new ThreadMsgInfoModel();
        }
        threadMsgInfo.setPeerId(peerId);
        threadMsgInfo.setTimeStamp(timeStamp);
        threadMsgInfo.setGuide(guide);
        int total = 0;
        for (Integer c : unReads.values()) {
            total += c;
        }
        threadMsgInfo.setUnReads(total);
    }

    public synchronized ThreadMsgInfoModel getThreadMsgInfo() {
        return threadMsgInfo;
    }

    public synchronized void reset() {
        handler.removeCallbacksAndMessages(null);
        unReads.clear();
        guideMsgs.clear();
        threadMsgInfo = null;
    }
}
