// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat.sdk;

import com.innotech.innotechchat.ChatStore;
import com.innotech.innotechchat.callback.UploadResCallback;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.MsgContentVoice;

/**
 * One-to-one chat: builds local messages, keeps the conversation snapshots, uploads voice files and
 * loads a conversation's history (answered through the IMEventReceiver's a(ThreadMsgsResponse)).
 */
public class SingleChatClient {

    /** A text message from {@code fromUid} to {@code toUid}, not yet sent. */
    public static Msg a(String content, String fromUid, String toUid, int status) {
        return ChatStore.newMsg(0, content, null, fromUid, toUid, status);
    }

    /** A voice message; the file at voice.getUrl() is uploaded first, then the callback hears the result. */
    public static Msg a(MsgContentVoice voice, String fromUid, String toUid, int status, UploadResCallback callback) {
        Msg msg = ChatStore.newMsg(3, ChatStore.toJson(voice), null, fromUid, toUid, status);
        ChatStore.uploadVoice(msg, callback);
        return msg;
    }

    /** Uploads a voice message's file again (resend). */
    public static void b(Msg msg, UploadResCallback callback) {
        ChatStore.uploadVoice(msg, callback);
    }

    /** A local message of the given type (tips), from {@code fromUid} to {@code toUid}. */
    public static Msg a(int type, String content, String ext, String fromUid, String toUid, int status, int unused) {
        return ChatStore.newMsg(type, content, ext, fromUid, toUid, status);
    }

    /** Stores a changed message (status, server id). */
    public static void a(Msg msg) {
        ChatStore.update(msg);
    }

    /** Stores a new ext for the message with this client id. */
    public static void b(String sessionId, String clientMsgId, String ext) {
        ChatStore.updateExt(clientMsgId, ext);
    }

    /** Makes the message the snapshot of the conversation with this peer. */
    public static void a(String peerUid, Msg msg) {
        ChatStore.snapshot(peerUid, msg);
    }

    /** Loads a page of the conversation with the peer: the newest page, or the one before lastMsg. */
    public static void loadThreadMsgs(Msg lastMsg, String peerUid, boolean firstPage) {
        ChatStore.loadHistory(firstPage || lastMsg == null ? 0 : lastMsg.getMsg_id(), peerUid);
    }

    /** Hands the next page of conversations to the OfflineThreadsCallback. */
    public static void fetchOfflineThreads() {
        ChatStore.fetchThreads();
    }
}
