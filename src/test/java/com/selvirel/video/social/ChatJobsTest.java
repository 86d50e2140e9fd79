package com.selvirel.video.social;

import android.content.Intent;
import android.widget.TextView;

import com.norvarel.framework.router.Module_imchatTestRouteTable;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.social.view.activity.ChatMatchedActivity;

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
        Module_imchatTestRouteTable.install();
    }

    @After
    public void tearDown() throws Exception {
        t.tearDown();
    }

    @Test
    public void matchMessageOpensTheMatchScreenWithTheGreetingAndTheChatButton() throws Exception {
        t.signInApp("13900000011");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ImTestAccess.waitFor(() -> IMManager.getInstance().isLoggedIn());
        Map<String, Object> other = t.signInOther("13900000012");
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", t.myChatId(), "content", "我们匹配啦",
                "type", "56", "client_msg_id", "m1");
        ImTestAccess.waitFor(() -> IMManager.getInstance().getAuthor((String) other.get("uid")) != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChatMatchedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.get("uid"), next.getStringExtra("peer_uid"));

        ActivityController<ChatMatchedActivity> screen = Robolectric.buildActivity(ChatMatchedActivity.class, next).setup();
        ChatMatchedActivity matched = screen.get();
        TextView title = matched.findViewById(R.id.tv_matched_title);
        assertEquals("你和 " + other.get("randNickname") + " 已互相喜欢", title.getText().toString());
        matched.findViewById(R.id.tv_matched_chat).performClick();
        assertTrue(matched.isFinishing());
        assertTrue(ReportUtil.recorded().toString().contains("chat_matched:"));
        screen.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}
