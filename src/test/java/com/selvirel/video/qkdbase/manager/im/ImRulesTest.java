/*
 * Robolectric tests of the IM client's rules and error paths, each run through the IMManager
 * singleton against the backend that ImTestAccess manages. States counts connect and disconnect
 * callbacks, and Sends collects send failures, incoming messages and quick-send codes. Tests add
 * these listeners to the singleton and remove them again. Some tests need a logged-in client and
 * call login(true) or wait for isLoggedIn. Others call one method and check its return value or a
 * toast directly, and the last two tests only feed the manager and the utility class data built in
 * memory.
 */
package com.selvirel.video.qkdbase.manager.im;

import com.innotech.innotechchat.data.GetThreadOffsetResponse;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.Peer;
import com.innotech.innotechchat.data.SendResponse;
import com.innotech.innotechchat.data.Thread;
import com.innotech.innotechchat.data.ThreadMsgsResponse;
import com.innotech.innotechchat.sdk.SingleChatClient;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.util.ImSdkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.selvirel.video.qkdbase.manager.im.ImTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules and error paths of the IM client: login states, lost connection, failed sends, the open chat, the tab's unread count, previews. */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {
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
     * Counts connect and disconnect callbacks, so a test can check how many times each one fired.
     */
    static class States implements BaseIMManager.OnImStateListener {
        int connected, disconnected;

        public void onImConnected() { connected++; }
        public void onImDisconnected() { disconnected++; }
    }

    static class Sends implements BaseIMManager.OnMsgActionListener {
        final List<String> failures = new ArrayList<>();
        final List<Msg> messages = new ArrayList<>();
        final List<Integer> quickCodes = new ArrayList<>();

        public void onMessage(Msg msg, Author from) { messages.add(msg); }
        public void onSendResult(SendResponse response) { }
        /**
         * The "id:error" form lets a single assertion check both the failed message and the
         * server's error text.
         */
        public void onSendMsg(boolean ok, String id, SendMsgResponseData bean, String error, int code) { if (!ok) failures.add(id + ":" + error); }
        public void onRecall(Msg msg) { }
        public void onThreadOffset(GetThreadOffsetResponse response) { }
        public void onUpdateDone() { }
        public void onQuickSend(SendQuickMsgResponseData bean, int code, String msg) { quickCodes.add(code); }
        public void onThreadMsgs(ThreadMsgsResponse response) { }
        public void onNewestMsgs(ThreadMsgsResponse response) { }
    }

    @Test
    public void aSecondLoginWithTheSameChatIdIsRefusedAndNoLoginMeansNoReconnect() {
        IMManager im = IMManager.getInstance();
        assertEquals("nobody logged in", -1, im.reconnect());
        // login returns false when the account has no chat id, and true only when it starts an
        // attempt.
        assertFalse("no chat id: no login", im.login(true));
        t.signInApp("13900000021");
        assertTrue(im.login(true));
        // A second login with the same chat id is refused even before the first attempt has
        // connected.
        assertFalse("same chat id again", im.login(true));
        waitFor(im::isLoggedIn);
    }

    @Test
    public void lostConnectionTellsTheListenersAndReconnectStartsOnce() throws Exception {
        t.signInApp("13900000022");
        IMManager im = IMManager.getInstance();
        States states = new States();
        im.addImStateListener(states);
        im.login(true);
        waitFor(im::isLoggedIn);
        t.backend.stop();
        // Stopping the server drops the connection, and each registered state listener is told
        // exactly once.
        waitFor(() -> states.disconnected == 1);
        assertTrue(im.isNotConnected());
        assertEquals("starts a new attempt", 0, im.reconnect());
        assertEquals("one attempt at a time", 1, im.reconnect());
        im.removeImStateListener(states);
        // A new server replaces the stopped one in t.backend, and the SDK's base URL is pointed at
        // it again, leaving t as setUp made it.
        t.backend = backend.BackendServer.start();
        com.selvirel.sdk.TestEnvironmentUtil.overrideBaseUrl(t.backend.baseUrl());
    }

    @Test
    public void unknownChatIdIsRefusedByTheImHost() {
        t.signInApp("13900000023");
        com.selvirel.sdk.user.model.UserModel user = AccountUtil.getInstance().getUserModel();
        // The account's uid is swapped for one the IM host does not know. The attempt starts,
        // which is why isNotConnected is false right after login, and then it ends without
        // connecting.
        user.setUid("c-nobody");
        AccountUtil.getInstance().setUserModel(user);
        IMManager im = IMManager.getInstance();
        States states = new States();
        im.addImStateListener(states);
        im.login(true);
        assertFalse("an attempt is running", im.isNotConnected());
        waitFor(im::isNotConnected);
        assertFalse(im.isLoggedIn());
        assertEquals(0, states.connected);
        im.removeImStateListener(states);
    }

    @Test
    public void sendToAnUnknownMemberFailsWithTheServersMessage() {
        t.signInApp("13900000024");
        IMManager im = IMManager.getInstance();
        Sends sends = new Sends();
        im.addMsgActionListener(sends);
        Msg msg = SingleChatClient.a("喂", AccountUtil.getInstance().getUserId(), "c-nobody", 2);
        im.sendMsg(null, msg, false);
        waitFor(() -> !sends.failures.isEmpty());
        // The failure carries the client message id and the error text the server returned.
        assertEquals(msg.getClient_msg_id() + ":对方不存在", sends.failures.get(0));
        im.removeMsgActionListener(sends);
    }

    @Test
    public void messageOfTheOpenChatIsNotCountedUnread() throws Exception {
        t.signInApp("13900000025");
        IMManager im = IMManager.getInstance();
        im.login(true);
        waitFor(im::isLoggedIn);
        Sends sends = new Sends();
        im.addMsgActionListener(sends);
        Map<String, Object> other = t.signInOther("13900000026");
        String peer = (String) other.get("uid");
        // Marking the peer's chat as the open one means its incoming messages still reach the
        // listeners but add no unread count.
        im.setChatUid(peer);
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", t.myChatId(), "content", "看到了吗",
                "type", "0", "client_msg_id", "o1");
        waitFor(() -> !sends.messages.isEmpty());
        assertEquals(0, im.getUnReadCount(peer));
        im.removeMsgActionListener(sends);
    }

    @Test
    public void quickReplyAnsweredForAnotherMemberIsRejected() {
        t.signInApp("13900000027");
        IMManager im = IMManager.getInstance();
        Sends sends = new Sends();
        im.addMsgActionListener(sends);
        SendQuickMsgResponseData data = new SendQuickMsgResponseData();
        // The answer names a different member than the c1000 the message went to. The client
        // rejects it with a toast, and no quick-send result reaches the listeners.
        data.setToUid("c-someone-else");
        im.sendQuickMsg("pkg", AccountUtil.getInstance().getChatId(), "c1000", "你好", "1", data);
        waitFor(() -> "网络数据异常了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("no scripted replies", sends.quickCodes.isEmpty());
        im.removeMsgActionListener(sends);
    }

    @Test
    public void readingTheNewestChatLeavesTheOtherChatsUnreadOnTheTab() {
        List<Thread> threads = new ArrayList<>();
        for (String peer : new String[]{"c1001", "c1005"}) {
            Thread thread = new Thread();
            thread.setPeer(new Peer(peer));
            thread.setUnread(1);
            thread.setSnap_msg(msg(0, "hi"));
            // The timestamp is taken from the list size before the add, so c1001 gets 1 and c1005
            // gets 2, making c1005 the newest thread.
            thread.getSnap_msg().setTimestamp(threads.size() + 1);
            threads.add(thread);
        }
        IMManager im = IMManager.getInstance();
        // The total unread across the two threads is 1+1=2. Marking c1005 read leaves c1001's 1.
        im.handleThreadList(threads, true);
        assertEquals(2, im.getThreadMsgInfo().getUnReads());
        im.markGuideRead("c1005");
        assertEquals(1, im.getThreadMsgInfo().getUnReads());
    }

    @Test
    public void previewsOfMessageTypes() {
        // The preview depends on the type, not the content. The content here is filler, and type
        // 56 gives its fixed text even with empty content.
        assertEquals("[语音]", ImSdkUtil.getMsgPreviewText(msg(3, "x")).toString());
        assertEquals("[图片]", ImSdkUtil.getMsgPreviewText(msg(51, "x")).toString());
        assertEquals("匹配成功了", ImSdkUtil.getMsgPreviewText(msg(56, "")).toString());
        assertEquals("系统消息", ImSdkUtil.getMsgPreviewText(msg(77, "x")).toString());
        assertTrue(ImSdkUtil.isSystemMsg(msg(101, "tip")));
        assertFalse(ImSdkUtil.isSystemMsg(msg(0, "hi")));
        // Type 100 tips are kept out of the conversation, type 101 counts as a system message, and
        // a plain type 0 message does not.
        assertTrue("tips stay out of the conversation", ImSdkUtil.isExcludedFromConversation(msg(100, "tip")));
    }

    /**
     * Builds a message with only type and content set, leaving every other field at its default.
     */
    private static Msg msg(int type, String content) {
        Msg m = new Msg();
        m.setType(type);
        m.setContent(content);
        return m;
    }
}
