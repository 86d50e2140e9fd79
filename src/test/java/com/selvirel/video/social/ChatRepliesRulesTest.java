/*
 * Tests PrivateMessagePostPresenter without an activity. Its view is a dynamic proxy that records
 * only the suggestion list passed as the second argument of showPostResult. Fifteen messages are
 * posted one at a time, and each post is waited for in the repository, to show that the stored
 * history is cut at whole messages within 200 characters. A second presenter then sends a voice
 * message and must offer the reply another member gave to the newest kept message.
 */
package com.selvirel.video.social;

import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.social.model.MsgSuggestReply;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.social.presenter.impl.PrivateMessagePostPresenter;
import com.selvirel.video.social.view.IPrivateMessagePostView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

/** The rules under the suggested replies: the history the chat page keeps and sends. */
@RunWith(RobolectricTestRunner.class)
public class ChatRepliesRulesTest {
    private final ImTestAccess t = new ImTestAccess();
    /**
     * One executor serves all repository reads of a test. tearDown shuts it down before the
     * helper's own teardown.
     */
    private final ExecutorService db = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    @After
    public void tearDown() throws Exception {
        db.shutdown();
        t.tearDown();
    }

    /**
     * Returns the stored sent-message string for a session id, or null when the row is missing or
     * the lookup throws.
     */
    private String stored(String sid) {
        try {
            MsgSuggestReply entity = db.submit(() -> QkdDBApi.getChatSuggestReplyRepository().getReply(sid)).get();
            return entity == null ? null : entity.getSentMsgs();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void aLongHistoryIsCutAtWholeMessagesAndTheSuggestionFollowsItsNewest() throws Exception {
        Map<String, Object> peer = t.signInOther("13900000051");
        Map<String, Object> third = t.signInOther("13900000052");
        List<String> sent = new ArrayList<>();
        // Each text is "第", a two-digit index, "句" and a fixed 16-character phrase, 20 characters
        // in all, so every message has the same length.
        for (int i = 1; i <= 15; i++) sent.add(String.format("第%02d句，今天的天气真好，我们出去走走吧", i));
        // an earlier chat answered the newest of them
        t.call("chat/sendMsg", "token", (String) third.get("token"), "to_uid", (String) peer.get("uid"), "content", sent.get(14),
                "type", "0", "client_msg_id", "r1");
        t.call("chat/sendMsg", "token", (String) peer.get("token"), "to_uid", (String) third.get("uid"), "content", "好呀",
                "type", "0", "client_msg_id", "r2");

        List<String> shown = new ArrayList<>();
        // The proxy returns null for every call. It copies the list only from a showPostResult
        // call whose second argument is non-null.
        IPrivateMessagePostView view = (IPrivateMessagePostView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPrivateMessagePostView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showPostResult") && args[1] != null) shown.addAll((List<String>) args[1]);
                    return null;
                });
        PrivateMessagePostPresenter presenter = new PrivateMessagePostPresenter(view);
        for (String s : sent) {
            // one message at a time, as they are tapped: each saves the history as it stands when the save runs
            presenter.postMessageWithImage("c-peer", "u-me", s);
            // Waiting until the stored string ends with this message keeps the posts from
            // overlapping, so each save builds on the previous one.
            ImTestAccess.waitFor(() -> stored("u-me:c-peer") != null && stored("u-me:c-peer").endsWith(s));
        }
        // 20 characters each and "||" between: the newest nine (196 characters) stay within 200
        String kept = String.join("||", sent.subList(6, 15));
        ImTestAccess.waitFor(() -> kept.equals(stored("u-me:c-peer")));

        // A new presenter has to read the history back from storage. The newest kept message,
        // number 15, was answered with "好呀", which becomes the only suggestion.
        PrivateMessagePostPresenter reopened = new PrivateMessagePostPresenter(view);
        reopened.postVoice("c-peer", "u-me");
        ImTestAccess.waitFor(() -> !shown.isEmpty());
        assertEquals(Arrays.asList("好呀"), shown);
        presenter.onDestroy();
        reopened.onDestroy();
    }
}
