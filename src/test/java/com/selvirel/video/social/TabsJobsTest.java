/*
 * Tests of the matched grid and of the chat tab inside MainActivity, run against the backend
 * replacement that ImTestAccess drives. ImTestAccess signs members in, calls backend endpoints
 * directly and waits on the main looper. match makes a mutual like between the signed-in member
 * and a second member, so a test must call signInApp before match, because match reads the current
 * member's id and token. The second test also starts the IM receivers and waits for the IM login
 * before messages are sent, so the unread count and the conversation list can pick them up.
 */
package com.selvirel.video.social;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.qkdbase.event.SocialMenuBadgeEvent;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.indicator.BadgePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.social.view.fragment.ChatMenuFragment;
import com.selvirel.video.social.view.fragment.MatchedListFragment;

import android.support.v4.view.ViewPager;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the social and chat tabs, through the app's pages against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    /**
     * Supplies sign-in, raw backend calls (call), waitFor and idle, and owns the backend for the
     * lifetime of one test.
     */
    private final ImTestAccess t = new ImTestAccess();

    @Before
    public void setUp() throws Exception {
        // Test mode is set before setUp and before Fresco is initialized; the hasBeenInitialized
        // guard lets Fresco start only once in the process while later tests reuse it.
        SoLoader.setInTestMode();
        t.setUp();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() throws Exception {
        t.tearDown();
    }

    /** Two members who liked each other: the other one's sign-in answer. */
    private Map<String, Object> match(String phone) throws Exception {
        // The other member's sign-in answer, whose memberId, token, uid and randNickname the tests
        // read later.
        Map<String, Object> other = t.signInOther(phone);
        String me = AccountUtil.getInstance().getMemberId();
        // Both members like each other with status "2", one call per side, so the pair counts as
        // matched.
        t.call("soclike/like", "token", AccountUtil.getInstance().getToken(), "target_id", (String) other.get("memberId"), "status", "2");
        t.call("soclike/like", "token", (String) other.get("token"), "target_id", me, "status", "2");
        return other;
    }

    @Test
    public void matchedGridShowsTheMatchedMembersRefreshesAndOpensTheAuthorHomeOnTap() throws Exception {
        t.signInApp("13900000021");
        Map<String, Object> first = match("13900000022");
        MatchedListFragment grid = new MatchedListFragment();
        FragmentActivity host = SocialTestSupport.host(grid);
        grid.setUserVisibleHint(true);
        RecyclerView list = host.findViewById(R.id.recycler_view);
        // Polls until the grid holds the single matched member, before rows are laid out and read.
        ImTestAccess.waitFor(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(first.get("randNickname"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // The second match is only seen after a refresh. Each round toggles the visible hint off
        // and on to ask for one again, because a refresh asked while the footer's next-page load
        // runs is dropped; the rounds repeat until two members are shown.
        match("13900000023");
        // coming back to the page refreshes it (a refresh asked while the footer's next-page load runs is dropped)
        ImTestAccess.waitFor(() -> {
            grid.setUserVisibleHint(false);
            grid.setUserVisibleHint(true);
            return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2;
        });

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // A tap on the first row must open SocialAuthorHomeActivity with that row's Author
        // serialized under extra_social_author_info.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(com.selvirel.video.social.view.activity.SocialAuthorHomeActivity.class.getName(), open.getComponent().getClassName());
        Author author = (Author) open.getSerializableExtra("extra_social_author_info");
        assertEquals(((Author) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getId(), author.getId());
    }

    @Test
    public void chatTabShowsConversationsWithBadgeAndTheMatchedGridOnItsSecondTab() throws Exception {
        t.signInApp("13900000031");
        // Receivers are set up and the IM login awaited before the message is sent, so the unread
        // count for the other member's uid can reach 1.
        IMManager.getInstance().setupReceivers();
        ImTestAccess.waitFor(() -> IMManager.getInstance().isLoggedIn());
        Map<String, Object> other = match("13900000032");
        t.call("chat/sendMsg", "token", (String) other.get("token"), "to_uid", t.myChatId(), "content", "在吗",
                "type", "0", "client_msg_id", "t1");
        ImTestAccess.waitFor(() -> IMManager.getInstance().getUnReadCount((String) other.get("uid")) == 1);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.CHAT).performClick();
        // Idles the looper so the chat fragment's transaction runs and findFragmentByTag can find
        // it under "fragment_chat".
        ImTestAccess.idle();
        Fragment chat = main.get().getSupportFragmentManager().findFragmentByTag("fragment_chat");
        assertTrue(chat instanceof ChatMenuFragment);
        View host = chat.getView();
        MagicIndicator tabs = host.findViewById(R.id.view_sliding_tabs);
        BadgePagerTitleView messages = (BadgePagerTitleView) tabs.getNavigator().getChannelView(0);
        assertEquals("消息", ((TextView) messages.getInnerPagerTitleView()).getText().toString());
        // The contact list exists only after the messages page is inflated, so the null check
        // guards the cast and the item count.
        ImTestAccess.waitFor(() -> host.findViewById(R.id.recycler_contact) != null
                && ((RecyclerView) host.findViewById(R.id.recycler_contact)).getAdapter().getItemCount() == 1);
        // A badge event with 10 and a count of 1 makes the first tab's badge read "1".
        EventBus.getDefault().post(SocialMenuBadgeEvent.newInstance(10, 1));
        assertEquals("1", ((TextView) messages.getBadgeView()).getText().toString());

        ((TextView) ((BadgePagerTitleView) tabs.getNavigator().getChannelView(1)).getInnerPagerTitleView()).performClick();
        // Tapping the second tab's title switches the pager to page 1, where the matched grid is
        // then expected to show the one match.
        assertEquals(1, ((ViewPager) host.findViewById(R.id.video_viewPager)).getCurrentItem());
        ImTestAccess.waitFor(() -> host.findViewById(R.id.recycler_view) != null && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                ((RecyclerView) host.findViewById(R.id.recycler_view)).getAdapter()).getData().size() == 1);
        // Takes the activity through pause, stop and destroy before tearDown runs.
        main.pause().stop().destroy();
    }
}
