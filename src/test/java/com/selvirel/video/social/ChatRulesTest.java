/*
 * Four Robolectric tests of MessagePostActivity's guard rules, run against the ImTestAccess
 * backend. A null peer finishes the page with a toast. An unreachable base URL shows the
 * connection banner, and tapping it reconnects. Sending with no signed-in member leaves the list
 * empty and keeps the text. A send to an unknown peer marks the row for resending. Every chat is
 * opened through open(), which also moves the main looper on by 30 seconds.
 */
package com.selvirel.video.social;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The one-to-one chat's rules: no peer, the connection banner, no sending without a member, resending. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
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
     * Builds the chat with the peer uid, a fixed name and extra_news_from "1", with no avatar
     * extra, and moves the clock on before any test clicks.
     */
    private static ActivityController<MessagePostActivity> open(String peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePostActivity.class)
                .putExtra("peer_uid", peer).putExtra("peer_name", "她").putExtra("extra_news_from", "1");
        ActivityController<MessagePostActivity> chat = Robolectric.buildActivity(MessagePostActivity.class, intent).setup();
        upAWhile();
        return chat;
    }

    /** The clock moves on: ClickUtil takes a click within 500 ms of the last one (or of boot) as a double click. */
    private static void upAWhile() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    @Test
    public void chatWithoutAPeerCloses() {
        t.signInApp("13900000031");
        // With a null peer_uid the page finishes during setup and shows the not-found toast.
        ActivityController<MessagePostActivity> chat = open(null);
        assertTrue(chat.get().isFinishing());
        assertEquals("聊天对象 没找到啊", ShadowToast.getTextOfLatestToast());
        chat.pause().stop().destroy();
    }

    @Test
    public void lostConnectionShowsTheBannerAndItsTapReconnects() throws Exception {
        t.signInApp("13900000032");
        // Logs in to IM and waits for it, so the banner appears only after the host becomes
        // unreachable below.
        IMManager.getInstance().login(true);
        ImTestAccess.waitFor(() -> IMManager.getInstance().isLoggedIn());
        ActivityController<MessagePostActivity> chat = open("c1000");
        View banner = chat.get().findViewById(R.id.layout_im_network_error);
        TextView text = chat.get().findViewById(R.id.tv_im_network_error);
        // the host cannot be reached for a while
        com.selvirel.sdk.TestEnvironmentUtil.overrideBaseUrl("http://127.0.0.1:1");
        ImTestAccess.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // Either banner text is accepted: one starting with "聊天不稳定" or the network-check text.
        assertTrue(text.getText().toString().startsWith("聊天不稳定") || text.getText().toString().equals("请检查网络连接"));
        // The base URL is restored and the clock moved on before the tap, so the reconnect can
        // reach the host and the tap is not dropped as a double click.
        com.selvirel.sdk.TestEnvironmentUtil.overrideBaseUrl(t.backend.baseUrl());
        upAWhile();
        banner.performClick();
        // The connecting text is set at once by the tap, before the login completes.
        assertEquals("聊天系统连接中...", text.getText().toString());
        ImTestAccess.waitFor(() -> IMManager.getInstance().isLoggedIn());
        chat.pause().stop().destroy();
    }

    @Test
    public void nothingIsSentWithoutAMember() {
        // No sign-in is done in this test, so no member exists when send is clicked.
        ActivityController<MessagePostActivity> chat = open("c1000");
        EditText edit = chat.get().findViewById(R.id.editView);
        edit.setText("你好");
        chat.get().findViewById(R.id.sendView).performClick();
        assertTrue("nothing sent", ((RecyclerView) chat.get().findViewById(R.id.privateMessageList)).getAdapter().getItemCount() == 0);
        assertEquals("the text stays for after the login", "你好", edit.getText().toString());
        chat.pause().stop().destroy();
    }

    @Test
    public void failedMessageIsMarkedAndResentOnTap() throws Exception {
        t.signInApp("13900000033");
        IMManager.getInstance().login(true);
        ImTestAccess.waitFor(() -> IMManager.getInstance().isLoggedIn());
        // The backend does not know c-nobody, so the send ends with the peer-missing toast.
        ActivityController<MessagePostActivity> chat = open("c-nobody");
        EditText edit = chat.get().findViewById(R.id.editView);
        edit.setText("有人吗");
        chat.get().findViewById(R.id.sendView).performClick();
        RecyclerView list = chat.get().findViewById(R.id.privateMessageList);
        ImTestAccess.waitFor(() -> "对方不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The layout gives the list a child view for the failed row, so its status view can be
        // found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        TextView status = list.getChildAt(0).findViewById(R.id.tv_msg_status);
        assertEquals("重发", status.getText().toString());
        // Clearing the toasts makes the second wait see only the toast from the resend.
        ShadowToast.reset();
        status.performClick();
        ImTestAccess.waitFor(() -> "对方不存在".equals(ShadowToast.getTextOfLatestToast()));
        chat.pause().stop().destroy();
    }
}
