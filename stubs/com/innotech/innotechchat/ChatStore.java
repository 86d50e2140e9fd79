// Stand-in for the innotechchat IM SDK (not served): called members only. Messages travel through the
// backend replacement (chat/sendMsg stores them, im/* hands them out).
package com.innotech.innotechchat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.innotech.innotechchat.callback.IMEventReceiver;
import com.innotech.innotechchat.callback.UploadResCallback;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.MsgContentVoice;
import com.innotech.innotechchat.data.Thread;
import com.innotech.innotechchat.data.ThreadMsgs;
import com.innotech.innotechchat.data.ThreadMsgsResponse;
import com.selvirel.sdk.UrlConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The work behind SingleChatClient: local messages, snapshots, voice upload, history pages. */
public class ChatStore {

    private static final int PAGE_SIZE = 20;
    /** Local messages by client id, so that a status or ext change is kept. */
    private static final java.util.Map<String, Msg> LOCAL = new java.util.HashMap<>();

    public static Msg newMsg(int type, String content, String ext, String fromUid, String toUid, int status) {
        Msg msg = new Msg();
        msg.setType(type);
        msg.setContent(content);
        msg.setExt(ext);
        msg.setFrom_uid(fromUid);
        msg.setTo_uid(toUid);
        msg.setStatus(status);
        msg.setClient_msg_id(UUID.randomUUID().toString());
        msg.setTimestamp(System.currentTimeMillis() * 1000000L);
        synchronized (LOCAL) {
            LOCAL.put(msg.getClient_msg_id(), msg);
        }
        return msg;
    }

    public static String toJson(Object value) {
        return ITMessageClient.GSON.toJson(value);
    }

    public static void update(Msg msg) {
        if (msg == null || msg.getClient_msg_id() == null) {
            return;
        }
        synchronized (LOCAL) {
            LOCAL.put(msg.getClient_msg_id(), msg);
        }
    }

    public static void updateExt(String clientMsgId, String ext) {
        synchronized (LOCAL) {
            Msg msg = LOCAL.get(clientMsgId);
            if (msg != null) {
                msg.setExt(ext);
            }
        }
    }

    public static void snapshot(String peerUid, Msg msg) {
        if (msg != null) {
            ITMessageClient.record(peerUid, msg);
        }
    }

    /** Uploads the voice file named in the message's content; the content then carries the file's URL. */
    public static void uploadVoice(final Msg msg, final UploadResCallback callback) {
        final String uid = ITMessageClient.uid();
        ITMessageClient.worker().execute(() -> {
            try {
                MsgContentVoice voice = ITMessageClient.GSON.fromJson(msg.getContent(), MsgContentVoice.class);
                if (uid == null) {
                    throw new IOException("聊天未登录");
                }
                File file = new File(voice.getUrl());
                if (!file.isFile()) {
                    throw new IOException("语音文件不存在");
                }
                okhttp3.HttpUrl url = okhttp3.HttpUrl.parse(UrlConstants.baseUrl + "/im/upload").newBuilder()
                        .addQueryParameter("uid", uid).addQueryParameter("name", file.getName()).build();
                RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                    com.google.gson.JsonObject answer = response.body() == null ? null
                            : ITMessageClient.GSON.fromJson(response.body().string(), com.google.gson.JsonObject.class);
                    if (answer == null || answer.get("code").getAsInt() != 0) {
                        throw new IOException(answer == null ? "上传失败" : answer.get("message").getAsString());
                    }
                    voice.setUrl(answer.getAsJsonObject("data").get("url").getAsString());
                }
                msg.setContent(toJson(voice));
                if (callback != null) {
                    callback.a(msg);
                }
            } catch (IOException | RuntimeException e) {
                if (callback != null) {
                    callback.a(msg, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /** Asks the backend for the page before this message id (0: the newest page) of the conversation. */
    public static void loadHistory(final long beforeId, final String peerUid) {
        final String uid = ITMessageClient.uid();
        ITMessageClient.worker().execute(() -> {
            ThreadMsgsResponse response;
            try {
                if (uid == null) {
                    throw new IOException("聊天未登录");
                }
                JsonArray list = ITMessageClient.call("history", ITMessageClient.params("uid", uid, "peer", peerUid,
                        "before", String.valueOf(beforeId), "size", String.valueOf(PAGE_SIZE))).getAsJsonArray();
                List<Msg> msgs = new ArrayList<>();
                for (JsonElement item : list) {
                    msgs.add(ITMessageClient.toMsg(item));
                }
                response = new ThreadMsgsResponse(0, "ok", new ThreadMsgs(msgs));
            } catch (IOException | RuntimeException e) {
                response = new ThreadMsgsResponse(-1, String.valueOf(e.getMessage()), null);
            }
            final ThreadMsgsResponse answer = response;
            ITMessageClient.onMain(() -> {
                IMEventReceiver receiver = ITMessageClient.eventReceiver();
                if (receiver != null) {
                    receiver.a(answer);
                }
            });
        });
    }

    /** Hands the next page of conversations to the OfflineThreadsCallback (asked off the main thread). */
    public static void fetchThreads() {
        ITMessageClient.worker().execute(() -> {
            List<Thread> threads = ITMessageClient.nextOfflineThreads(PAGE_SIZE);
            ITMessageClient.deliverOfflineThreads(threads);
        });
    }
}
