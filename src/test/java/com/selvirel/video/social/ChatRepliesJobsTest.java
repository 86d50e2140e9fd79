/*
 * Runs two end-to-end Robolectric scenarios of the one-to-one chat page, MessagePostActivity,
 * against the backend reached through an ImTestAccess. The first taps two suggestion chips, checks
 * that the pair is saved in the suggest-reply repository under a "myId:peerUid" key, and reopens
 * the chat to see a new suggestion built from that history. The second marks member 1000 liked
 * through requestByTextIntFlag and clears IMManager's private initiated flag so its setup runs
 * again, then checks the guide row and its quick-reply buttons. Each step waits by polling with
 * ImTestAccess.waitFor, and each activity is closed through pause, stop and destroy.
 */
package com.selvirel.video.social;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.social.view.activity.MessagePostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Suggested replies computed from the conversation; a scripted member's guide and quick-reply messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatRepliesJobsTest {
    private final ImTestAccess t = new ImTestAccess();

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    @After
    public void tearDown() throws Exception {
        t.tearDown();
    }

    /**
     * Starts MessagePostActivity for the given peer uid and name, with an empty avatar and
     * extra_news_from "1". setup() drives it through create, start and resume before the
     * controller is returned.
     */
    private static ActivityController<MessagePostActivity> openChat(String peer, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostActivity.class)
                .putExtra("peer_uid", peer).putExtra("peer_name", name)
                .putExtra("peer_avatar", "").putExtra("extra_news_from", "1");
        return Robolectric.buildActivity(MessagePostActivity.class, intent).setup();
    }

    /**
     * Measures with zero specs and lays the list out 1080 wide and 100000 tall, so the
     * RecyclerView has room to attach views for its items before getChildAt reads them.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
    }

    /**
     * Runs the repository lookup on a new single-thread executor and blocks on get(). A missing
     * row or any exception yields null, which the waits treat as not stored yet, and the executor
     * is shut down on every call.
     */
    private static String stored(String sid) {
        java.util.concurrent.ExecutorService db = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            com.selvirel.sdk.social.model.MsgSuggestReply entity = db.submit(() -> com.selvirel.sdk.QkdDBApi.getChatSuggestReplyRepository().getReply(sid)).get();
            return entity == null ? null : entity.getSentMsgs();
        } catch (Exception e) {
            return null;
        } finally {
            db.shutdown();
        }
    }

    /** The texts of the suggestion strip. */
    private static String chips(RecyclerView strip) {
        StringBuilder b = new StringBuilder();
        // Lays the strip out first so its chip views exist. Each child must contain a tv_msg
        // TextView, and texts are joined with single spaces and trimmed, so two chips read "A B"
        // and an empty strip reads "".
        layout(strip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View chip = strip.getChildAt(i);
            b.append(((TextView) chip.findViewById(R.id.tv_msg)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void afterTwoSentMessagesTheSuggestionIsWhatOthersAnsweredToTheLastOne() throws Exception {
        // Switches the im_suggest_reply config on and runs the cold start, then waits until
        // AbTestManager reports the feature enabled before any chat is opened.
        t.backend.setConfig("im_suggest_reply", 1);
        QkdApi.getAppApi().requestColdStart();
        ImTestAccess.waitFor(() -> AbTestManager.getInstance().isSuggestReplyEnabled());
        t.signInApp("13900000041");
        // Receivers are set up after the app sign-in, and the test waits for the IM login to
        // finish before the other members act.
        IMManager.getInstance().setupReceivers();
        ImTestAccess.waitFor(() -> IMManager.getInstance().isLoggedIn());
        Map<String, Object> peer = t.signInOther("13900000042");
        Map<String, Object> third = t.signInOther("13900000043");
        // an earlier chat between two other members
        t.call("chat/sendMsg", "token", (String) third.get("token"), "to_uid", (String) peer.get("uid"), "content", "在干嘛呢",
                "type", "0", "client_msg_id", "s1");
        t.call("chat/sendMsg", "token", (String) peer.get("token"), "to_uid", (String) third.get("uid"), "content", "在看电影呢",
                "type", "0", "client_msg_id", "s2");

        String uid = (String) peer.get("uid");
        ActivityController<MessagePostActivity> chat = openChat(uid, (String) peer.get("randNickname"));
        RecyclerView strip = chat.get().findViewById(R.id.recycler_suggest_reply);
        // The first strip offers two chips. Tapping the first chip sends it, after which the strip
        // shows only the remaining one.
        ImTestAccess.waitFor(() -> chips(strip).equals("你好呀 在干嘛呢"));
        // the device has been up for a while (a click within 500 ms of boot counts as a double click)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        strip.getChildAt(0).performClick();
        ImTestAccess.waitFor(() -> chips(strip).equals("在干嘛呢"));
        strip.getChildAt(0).performClick();
        // After both taps the pulled list for the peer holds three items. A failing pull counts as
        // not yet, so the poll continues.
        ImTestAccess.waitFor(() -> {
            try {
                return t.pull(uid).size() == 3;
            } catch (Exception e) {
                return false;
            }
        });
        // the page keeps what it sent, for the next time the chat opens
        String sid = com.selvirel.sdk.account.AccountUtil.getInstance().getUserId() + ":" + uid;
        // The value is the sent texts joined by "||", oldest first, so the two taps give
        // "first||second".
        ImTestAccess.waitFor(() -> "你好呀||在干嘛呢".equals(stored(sid)));
        chat.pause().stop().destroy();

        // On reopening, the saved history drives the strip: the peer had answered the newest sent
        // text in the earlier chat with the third member, and that answer is the single chip.
        ActivityController<MessagePostActivity> again = openChat(uid, (String) peer.get("randNickname"));
        RecyclerView strip2 = again.get().findViewById(R.id.recycler_suggest_reply);
        ImTestAccess.waitFor(() -> strip2.getVisibility() == View.VISIBLE && !chips(strip2).isEmpty());
        assertEquals("在看电影呢", chips(strip2));
        again.pause().stop().destroy();
    }

    @Test
    public void aLikedScriptedMemberSendsItsGuideAndQuickRepliesAndATappedOneIsAnswered() throws Exception {
        t.signInApp("13900000044");
        String bot = "c1000";
        // Sends the like-style request for member 1000 with flag 1, then waits until the signed-in
        // member's own chat id has pulled two messages.
        QkdApi.getSocialApi().requestByTextIntFlag("1000", 1, true);
        ImTestAccess.waitFor(() -> {
            try {
                return t.pull(t.myChatId()).size() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        IMManager im = IMManager.getInstance();
        // the app starts afresh: its IM setup, with the guide request, runs once a process
        java.lang.reflect.Field initiated = IMManager.class.getDeclaredField("initiated");
        initiated.setAccessible(true);
        initiated.set(im, false);
        im.setupReceivers();
        ImTestAccess.waitFor(im::isLoggedIn);
        // Waits until IMManager records exactly one guide message for c1000.
        ImTestAccess.waitFor(() -> im.getGuideMsgCount(bot) == 1);

        ActivityController<MessagePostActivity> chat = openChat(bot, "小鹿");
        RecyclerView list = chat.get().findViewById(R.id.privateMessageList);
        // ChatJobsTest.rows renders the list as one string. The expected string has two rows, and
        // the second row carries the quick-reply buttons read below.
        ImTestAccess.waitFor(() -> ChatJobsTest.rows(list).equals("<谢谢你的喜欢～ <系统消息"));
        LinearLayout buttons = list.getChildAt(1).findViewById(R.id.layout_quick_reply);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        TextView first = (TextView) buttons.getChildAt(0);
        assertEquals("你好呀", first.getText().toString());
        first.performClick();
        // the scripted replies come one by one, seconds apart
        ImTestAccess.waitFor(() -> {
            // Each poll advances the main looper by one second, which lets delayed replies be
            // posted. The wait ends once both replies follow the tapped text.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ChatJobsTest.rows(list).equals("<谢谢你的喜欢～ <系统消息 <你好呀，我是小鹿 <在忙吗？");
        });
        chat.pause().stop().destroy();
    }
}
