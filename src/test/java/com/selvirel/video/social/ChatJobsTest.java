/*
 * Drives the chat screens against a backend server through ImTestAccess. The app signs in one
 * member, and a second member is signed in on the backend. The second member's messages are sent
 * with the chat/sendMsg call, and the app picks them up through IMManager. Each test waits with
 * ImTestAccess.waitFor on IMManager state or view contents, then checks the activity that was
 * started or the rows that were drawn. rows flattens a chat list into one string so that a whole
 * conversation is compared at once. Each test ends by pausing, stopping and destroying the
 * activities it built.
 */
package com.selvirel.video.social;

import android.content.Intent;
import android.widget.TextView;

import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.video.social.view.activity.ChatMatchedActivity;
import com.selvirel.video.social.view.activity.ContactListActivity;
import com.selvirel.video.social.view.activity.MessagePostActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the chat screens, through the app's classes against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private final ImTestAccess t = new ImTestAccess();

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    @After
    public void tearDown() throws Exception {
        t.tearDown();
    }

    @Test
    public void matchMessageOpensTheMatchScreenWithTheGreetingAndTheChatButton() throws Exception {
        t.signInApp("13900000011");
        // MainActivity is set up before the chat login is awaited. The match screen is started
        // from it later, so the started intent is read from its shadow.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ImTestAccess.waitFor(() -> IMManager.getInstance().isLoggedIn());
        Map<String, Object> other = t.signInOther("13900000012");
        // This test expects a message sent with type "56" to lead to ChatMatchedActivity. The
        // other tests send type "0" for plain text.
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", t.myChatId(), "content", "我们匹配啦",
                "type", "56", "client_msg_id", "m1");
        // The test waits until IMManager knows the sender as an author. It then advances the main
        // looper two seconds, so that work the main page schedules within that time runs before
        // the shadow is read.
        ImTestAccess.waitFor(() -> IMManager.getInstance().getAuthor((String) other.get("uid")) != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChatMatchedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.get("uid"), next.getStringExtra("peer_uid"));

        ActivityController<ChatMatchedActivity> screen = Robolectric.buildActivity(ChatMatchedActivity.class, next).setup();
        ChatMatchedActivity matched = screen.get();
        TextView title = matched.findViewById(R.id.tv_matched_title);
        // The title is built from the randNickname that the backend returned for the other member
        // at sign-in.
        assertEquals("你和 " + other.get("randNickname") + " 已互相喜欢", title.getText().toString());
        matched.findViewById(R.id.tv_matched_chat).performClick();
        // Tapping chat both finishes the match screen and records a report entry containing
        // chat_matched:.
        assertTrue(matched.isFinishing());
        assertTrue(ReportUtil.recorded().toString().contains("chat_matched:"));
        screen.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** The texts of the chat list's rows, in order ("<" the peer's, ">" the member's own). */
    static String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        // Measuring and then laying out 100000 px tall binds far more rows than one screen holds.
        // getChildCount then covers every message of a short conversation.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView left = row.findViewById(R.id.tv_msg_left);
            TextView right = row.findViewById(R.id.tv_msg_right);
            // Each visible side adds its marker, text and a space, and trim drops the last space.
            // An empty list gives an empty string.
            if (row.findViewById(R.id.layout_msg_left).getVisibility() == View.VISIBLE) b.append('<').append(left.getText()).append(' ');
            if (row.findViewById(R.id.layout_msg_right).getVisibility() == View.VISIBLE) b.append('>').append(right.getText()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void oneToOneChatShowsHistorySendsTextAndShowsTheReplyAndSuggestions() throws Exception {
        // The suggest-reply config is switched on in the backend, then reloaded through a
        // cold-start request. The test waits until AbTestManager reports it on before signing in.
        t.backend.setConfig("im_suggest_reply", 1);
        QkdApi.getAppApi().requestColdStart();
        ImTestAccess.waitFor(() -> AbTestManager.getInstance().isSuggestReplyEnabled());
        t.signInApp("13900000013");
        // setupReceivers is called directly because this test and the next never create
        // MainActivity.
        IMManager.getInstance().setupReceivers();
        ImTestAccess.waitFor(() -> IMManager.getInstance().isLoggedIn());
        Map<String, Object> other = t.signInOther("13900000014");
        String peer = (String) other.get("uid");
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", t.myChatId(), "content", "你好",
                "type", "0", "client_msg_id", "h1");
        // An unread count of 1 shows that the message reached the app before the chat page opens.
        // The history must therefore contain it.
        ImTestAccess.waitFor(() -> IMManager.getInstance().getUnReadCount(peer) == 1);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MessagePostActivity.class)
                .putExtra("peer_uid", peer).putExtra("peer_name", (String) other.get("randNickname"))
                .putExtra("peer_avatar", "").putExtra("extra_news_from", "1");
        ActivityController<MessagePostActivity> chat = Robolectric.buildActivity(MessagePostActivity.class, intent).setup();
        RecyclerView list = chat.get().findViewById(R.id.privateMessageList);
        // The peer's greeting must be the only row, marked as the peer's.
        ImTestAccess.waitFor(() -> rows(list).equals("<你好"));
        TextView title = chat.get().findViewById(R.id.titleView);
        assertEquals(other.get("randNickname"), title.getText().toString());

        EditText edit = chat.get().findViewById(R.id.editView);
        edit.setText("在的");
        // the device has been up for a while (a click within 500 ms of boot counts as a double click)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        chat.get().findViewById(R.id.sendView).performClick();
        // The test polls the peer's pulled history until its last message is the text just sent.
        // pull runs twice per poll, and any exception counts as not yet, including get(-1) on an
        // empty history.
        ImTestAccess.waitFor(() -> {
            try {
                return "在的".equals(t.pull(peer).get(t.pull(peer).size() - 1).get("content"));
            } catch (Exception e) {
                return false;
            }
        });
        // A second peer message follows the reply. The rows must then read peer, member, peer, and
        // the suggestion list must become visible.
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", t.myChatId(), "content", "在干嘛",
                "type", "0", "client_msg_id", "h2");
        ImTestAccess.waitFor(() -> rows(list).equals("<你好 >在的 <在干嘛"));
        RecyclerView suggestions = chat.get().findViewById(R.id.recycler_suggest_reply);
        ImTestAccess.waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        chat.pause().stop().destroy();
    }

    @Test
    public void conversationListShowsTheOtherMemberWithUnreadBadgeAndOpensTheChat() throws Exception {
        t.signInApp("13900000015");
        IMManager.getInstance().setupReceivers();
        ImTestAccess.waitFor(() -> IMManager.getInstance().isLoggedIn());
        Map<String, Object> other = t.signInOther("13900000016");
        String peer = (String) other.get("uid");
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", t.myChatId(), "content", "在吗",
                "type", "0", "client_msg_id", "c1");
        ImTestAccess.waitFor(() -> IMManager.getInstance().getUnReadCount(peer) == 1);

        // The contact list is opened through its route, so its intent comes from the application's
        // shadow. The later row click is read from the contact page's own shadow.
        com.norvarel.framework.router.Router.build("qkan://app/contact_list").go(org.robolectric.RuntimeEnvironment.getApplication());
        Intent open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ContactListActivity> contacts = Robolectric.buildActivity(ContactListActivity.class, open).setup();
        RecyclerView list = contacts.get().findViewById(R.id.recycler_contact);
        // Only the other member has written, so exactly one conversation is expected.
        ImTestAccess.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // Laying the list out 2000 px tall binds its first row, so that row's views can be read.
        list.layout(0, 0, 1080, 2000);
        View row = list.getChildAt(0);
        assertEquals(other.get("randNickname"), ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("在吗", ((TextView) row.findViewById(R.id.tv_contact_msg)).getText().toString());
        // The unread badge shows the single message received, and the row's text is that message.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_contact_unread)).getText().toString());
        row.performClick();
        Intent chat = shadowOf(contacts.get()).getNextStartedActivity();
        assertEquals(MessagePostActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer, chat.getStringExtra("peer_uid"));
        contacts.pause().stop().destroy();
    }
}
