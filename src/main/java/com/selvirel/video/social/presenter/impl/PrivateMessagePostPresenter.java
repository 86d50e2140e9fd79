/*
 * Keeps a rolling history of the messages sent in one chat and uses it to request suggested
 * replies; it also looks up the chat partner's author info. postMessageWithImage appends each
 * message to sentMsgs, trims it, and saves a copy to the local store under the key userId:chatId
 * on a background executor. postVoice reads that stored text back, trims it and sends it with the
 * suggestion request. Replies come back as SocialEvents on the main thread, and each one is
 * matched to suggestRequest or authorInfoRequest by requestId. postMessage clears only the
 * in-memory history.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.innotech.innotechchat.data.Msg;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.ChatSuggestReplyResponse;
import com.selvirel.sdk.social.model.MsgSuggestReply;
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.social.presenter.IPrivateMessagePostPresenter;
import com.selvirel.video.social.view.IPrivateMessagePostView;
import com.weiqi.slog.SLog;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class PrivateMessagePostPresenter extends BasePresenter<IPrivateMessagePostView> implements IPrivateMessagePostPresenter {

    private static final String TAG = "PrivateMessagePostPresenter";

    /**
     * Joins messages inside sentMsgs. When trimSentMsgs finds this marker, it cuts there so that
     * no message is split.
     */
    private static final String MSG_SEPARATOR = "||";

    /**
     * Upper bound in characters for the kept history; a longer text is cut from the front, so the
     * newest messages survive.
     */
    private static final int MAX_SENT_LENGTH = 200;

    private EMRequest suggestRequest;

    private EMRequest authorInfoRequest;

    private String sentMsgs;

    public PrivateMessagePostPresenter(IPrivateMessagePostView view) {
        super(view);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void postMessage(String chatId, String userId) {
        sentMsgs = null;
    }

    @Override
    public void postReply(String chatId, String userId) {
        authorInfoRequest = QkdApi.getSocialApi().requestSecondaryByTexts(chatId, userId);
    }

    @Override
    public void postVoice(String chatId, String userId) {
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Runs off the main thread and reads the entity under the same userId:chatId key
                // that postMessageWithImage writes.
                MsgSuggestReply entity = QkdDBApi
                        .getChatSuggestReplyRepository()
                        .getReply(userId + ":" + chatId);
                return entity != null ? entity.getSentMsgs() : null;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A null message clears the history. A message whose obj is not a String leaves
                // the in-memory history as it was, so the request below then sends whatever the
                // presenter already held.
                if (msg == null) {
                    sentMsgs = null;
                } else if (msg.obj instanceof String) {
                    sentMsgs = (String) msg.obj;
                }
                trimSentMsgs();
                suggestRequest = QkdApi.getSocialApi().requestQuinaryByTexts(chatId, sentMsgs);
                return true;
            }
        });
    }

    @Override
    public void postMessageWithImage(String chatId, String userId, String msg) {
        if (sentMsgs == null) {
            sentMsgs = msg;
        } else {
            sentMsgs += MSG_SEPARATOR + msg;
        }
        trimSentMsgs();
        // The task saves the value sentMsgs holds now, not when the task runs.
        final String msgsToSave = sentMsgs;
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(new Runnable() {
            @Override
            public void run() {
                MsgSuggestReply entity = new MsgSuggestReply();
                entity.setSentMsgs(msgsToSave);
                entity.setSid(userId + ":" + chatId);
                QkdDBApi.getChatSuggestReplyRepository().saveReply(entity);
            }
        });
    }

    @Override
    public void onMessageReceived(Msg msg) {
    }

    @Override
    public void onReset() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        if (viewReference == null) {
            return;
        }
        IPrivateMessagePostView view = viewReference.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            // suggested replies
            case 307:
                if (suggestRequest == null || suggestRequest.requestId != event.requestId) {
                    return;
                }
                ChatSuggestReplyResponse response = (ChatSuggestReplyResponse) event.data;
                String msg = (String) event.ext;
                // An empty echoed message text, a missing response or an empty suggestion list all
                // show the result with null suggestions.
                if (TextUtils.isEmpty(msg) || response == null || ListUtils.isEmpty(response.getData())) {
                    view.showPostResult(msg, null);
                } else {
                    view.showPostResult(msg, response.getData());
                }
                break;
            // author info
            case 201:
                if (authorInfoRequest == null || authorInfoRequest.requestId != event.requestId) {
                    return;
                }
                SocialAuthorInfoResponse infoResponse = (SocialAuthorInfoResponse) event.data;
                Author author = null;
                if (infoResponse != null) {
                    author = infoResponse.getData();
                }
                // Author info reaches the view only when it carries a chat id; otherwise the event
                // is dropped without a view call.
                if (author != null && !TextUtils.isEmpty(author.getChatId())) {
                    view.showAuthor(author);
                }
                break;
        }
    }

    private void trimSentMsgs() {
        if (TextUtils.isEmpty(sentMsgs) || sentMsgs.length() <= MAX_SENT_LENGTH) {
            return;
        }
        // The search starts at the first position of the last 200 characters, so the first
        // separator found marks where the oldest whole message that fits begins.
        int separatorIndex = sentMsgs.indexOf(MSG_SEPARATOR, sentMsgs.length() - MAX_SENT_LENGTH);
        // Without a separator in the last 200 characters, only those last 200 characters are kept.
        int newLength = separatorIndex < 0 ? sentMsgs.length() - MAX_SENT_LENGTH
                : separatorIndex + MSG_SEPARATOR.length();
        // Example: a 250-character text with a separator at index 60 gives newLength 62 and keeps
        // 188 characters; with no separator it gives 50 and keeps the last 200. If the only
        // separator found ends the text, newLength equals the length and nothing is cut.
        if (newLength < sentMsgs.length()) {
            SLog.d(TAG, "doCheckSentMsgLenght oldLength:" + sentMsgs.length() + " index:" + newLength +
                    " new:" + sentMsgs.substring(newLength) + " old:" + sentMsgs);
            sentMsgs = sentMsgs.substring(newLength);
        }
    }
}
