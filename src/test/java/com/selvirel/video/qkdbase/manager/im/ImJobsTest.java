/*
 * Each test drives one job of the IM client through the IMManager singleton and checks the outcome
 * against the backend. ImTestAccess supplies setUp and tearDown around a backend, app sign-in,
 * sign-in of a second member, raw backend calls through t.call, and reads of a thread through
 * t.pull. waitFor polls a condition until it holds. Listeners are added to the singleton, which
 * outlives each test, so Recorder collects what the manager reports while the test runs. Some
 * tests start the client with setupReceivers, while others start MainActivity, which starts it on
 * its own.
 */
package com.selvirel.video.qkdbase.manager.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.innotech.innotechchat.data.GetThreadOffsetResponse;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.SendResponse;
import com.innotech.innotechchat.data.ThreadMsgsResponse;
import com.innotech.innotechchat.sdk.SingleChatClient;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkduser.view.activity.PhoneLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.selvirel.video.qkdbase.manager.im.ImTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the IM client, through the app's IMManager and the IM stand-in against the backend. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    private final ImTestAccess t = new ImTestAccess();

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    @After
    public void tearDown() throws Exception {
        t.tearDown();
    }

    /** Records what IMManager tells the chat screens. */
    static class Recorder implements BaseIMManager.OnMsgActionListener {
        /**
         * messages keeps every incoming message in arrival order, sent keeps the client ids of
         * successful sends only, and quick keeps every quick-send result.
         */
        final List<Msg> messages = new ArrayList<>();
        final List<String> sent = new ArrayList<>();
        final List<SendQuickMsgResponseData> quick = new ArrayList<>();

        public void onMessage(Msg msg, Author from) { messages.add(msg); }
        public void onSendResult(SendResponse response) { }
        /**
         * Failed sends are dropped here, so a failed send shows up as the wait on recorder.sent
         * never finishing.
         */
        public void onSendMsg(boolean ok, String id, SendMsgResponseData bean, String error, int code) { if (ok) sent.add(id); }
        public void onRecall(Msg msg) { }
        public void onThreadOffset(GetThreadOffsetResponse response) { }
        public void onUpdateDone() { }
        public void onQuickSend(SendQuickMsgResponseData bean, int code, String msg) { quick.add(bean); }
        public void onThreadMsgs(ThreadMsgsResponse response) { }
        public void onNewestMsgs(ThreadMsgsResponse response) { }
    }

    @Test
    public void clientLogsInWithTheChatIdReconnectsAndLogsOut() {
        t.signInApp("13900000001");
        IMManager im = IMManager.getInstance();
        // With the app signed in, setupReceivers is what gets the client logged in in this test,
        // and the test waits for that.
        im.setupReceivers();
        waitFor(im::isLoggedIn);
        assertEquals(AccountUtil.getInstance().getChatId(), im.getChatId());
        // reconnect reports its outcome as a number: 2 while already connected and -1 when there
        // is no chat id. ImRulesTest covers 0, which starts an attempt, and 1, an attempt already
        // running.
        assertEquals("already connected", 2, im.reconnect());
        im.onUserLogout(false);
        waitFor(() -> !im.isLoggedIn());
        assertEquals("no chat id after logout", -1, im.reconnect());
    }

    @Test
    public void messageFromAnotherMemberRaisesUnreadAndBubbleAndTheReplyArrives() throws Exception {
        t.signInApp("13900000002");
        // The full main screen is started here, so the chat tab's unread bubble exists and the
        // screen logs the client in by itself, with no setupReceivers call.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        IMManager im = IMManager.getInstance();
        waitFor(im::isLoggedIn);
        Recorder recorder = new Recorder();
        im.addMsgActionListener(recorder);
        String me = AccountUtil.getInstance().getChatId();
        // signInOther returns the second member's uid, token and randNickname as a map.
        Map<String, Object> other = t.signInOther("13900000003");
        String peer = (String) other.get("uid");

        // The message is sent as the other member straight through the backend's chat/sendMsg,
        // addressed to this member's chat id, so it reaches the client as incoming.
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", me, "content", "在吗", "type", "0",
                "client_msg_id", "x1");
        waitFor(() -> im.getUnReadCount(peer) == 1);
        assertEquals("在吗", recorder.messages.get(0).getContent());
        // The sender's author is fetched and cached on arrival, and its nickname must be the other
        // member's randNickname.
        assertEquals("the author came from /chat/info", other.get("randNickname"), im.getAuthor(peer).getNickname());
        TextView pop = BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CHAT).findViewById(R.id.navigation_item_pop);
        assertEquals(View.VISIBLE, pop.getVisibility());
        // The CHAT tab's bubble shows the same count as the manager: one unread message.
        assertEquals("1", pop.getText().toString());

        // The reply goes from this member to the peer. Its client message id is the key the
        // recorder must report as sent.
        Msg reply = SingleChatClient.a("在的", AccountUtil.getInstance().getUserId(), peer, 2);
        im.sendMsg(null, reply, false);
        waitFor(() -> recorder.sent.contains(reply.getClient_msg_id()));
        // The peer's thread read back from the backend must end with the reply, sent from this
        // member's chat id.
        List<Map<String, Object>> seen = t.pull(peer);
        assertEquals("在的", seen.get(seen.size() - 1).get("content"));
        assertEquals(me, seen.get(seen.size() - 1).get("from_uid"));
        // The activity is taken through pause, stop and destroy before the test ends.
        main.pause().stop().destroy();
    }

    @Test
    public void aSignInWhileTheMainScreenRunsSignsTheClientInAndAMessageIsCountedOnTheChatTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The login screen is built on its own, next to the running main screen. Typing a phone
        // number and clicking next makes the backend issue an SMS code.
        View login = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get().getWindow().getDecorView();
        ((TextView) login.findViewById(R.id.etwc_phone)).setText("13900000011");
        login.findViewById(R.id.fl_login_next).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the code typed after it is no double click
        // The code exists only once the backend has recorded it. Entering it is the last step the
        // test takes before waiting for the IM client to log in.
        waitFor(() -> t.backend.lastSmsCode("13900000011") != null);
        ((TextView) login.findViewById(R.id.pv_sms_code)).setText(t.backend.lastSmsCode("13900000011"));
        IMManager im = IMManager.getInstance();
        waitFor(im::isLoggedIn);
        Map<String, Object> other = t.signInOther("13900000012");
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", AccountUtil.getInstance().getChatId(),
                "content", "你好", "type", "0", "client_msg_id", "x3");
        TextView pop = BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CHAT).findViewById(R.id.navigation_item_pop);
        // The bubble updates asynchronously after the message arrives, so the test polls for both
        // its text and its visibility.
        waitFor(() -> "1".equals(pop.getText().toString()) && pop.getVisibility() == View.VISIBLE);
        main.pause().stop().destroy();
    }

    @Test
    public void messageInTheBackgroundShowsANotification() throws Exception {
        // the app in the background: no started activity left by earlier tests
        java.lang.reflect.Field started = com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker.class.getDeclaredField("started");
        started.setAccessible(true);
        // started is static, so it is set on null. At 0 the app counts as having no started
        // activity.
        started.set(null, 0);
        t.signInApp("13900000004");
        IMManager im = IMManager.getInstance();
        im.setupReceivers();
        waitFor(im::isLoggedIn);
        Map<String, Object> other = t.signInOther("13900000005");
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", AccountUtil.getInstance().getChatId(),
                "content", "晚上好", "type", "0", "client_msg_id", "x2");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // In the background an incoming message posts a system notification, and its text is the
        // message content.
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("晚上好", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void quickMessageSchedulesTheScriptedRepliesAsIncomingMessages() throws Exception {
        t.signInApp("13900000006");
        IMManager im = IMManager.getInstance();
        im.setupReceivers();
        waitFor(im::isLoggedIn);
        Recorder recorder = new Recorder();
        im.addMsgActionListener(recorder);
        String bot = "c1000";
        // the peer is known to the app before the quick message (its author is cached)
        Author author = new Author();
        author.setChatId(bot);
        author.setNickname("小鹿");
        // Caching the author up front lets the scripted replies be reported as coming from a known
        // peer.
        im.saveChatInfo(author);
        SendQuickMsgResponseData data = new SendQuickMsgResponseData();
        data.setToUid(bot);
        data.setClientMsgId("q1");
        // data.toUid equals the peer the message goes to. ImRulesTest shows that a mismatch is
        // rejected.
        im.sendQuickMsg("pkg", AccountUtil.getInstance().getChatId(), bot, "你好", "1", data);
        waitFor(() -> !recorder.quick.isEmpty());
        // The scripted replies are scheduled on the main looper, so the test moves it 20 s ahead
        // to deliver them as incoming messages.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        assertEquals(2, recorder.messages.size());
        assertEquals("你好呀，我是小鹿", recorder.messages.get(0).getContent());
        // Both scripted replies count as unread from the bot.
        assertEquals(2, im.getUnReadCount(bot));
        assertFalse(recorder.messages.get(1).getContent().isEmpty());
        // The listener is removed because the singleton lives on into later tests.
        im.removeMsgActionListener(recorder);
    }
}
