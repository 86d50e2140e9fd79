/*
 * Exercises the plaza feed and the follow feed of SocialPlazaFragment against t.backend, with a
 * user named "广场用户" signed in during setUp. The tests cover a like and its cancel, the share
 * panel, the report dialog, following from the empty follow page, opening an author's home or a
 * chat, and inline playback. open() hosts the feed, waits for data, runs pending main-thread work,
 * resets the tap guard and lays the list out, so getChildAt(0) is the first row. Before an action,
 * forgetEvents empties t.events, so that events read afterwards come from that action. plazaItem
 * picks its answer out of t.events by request id.
 */
package com.selvirel.video.social;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.social.view.activity.MessagePostActivity;
import com.selvirel.video.social.view.activity.SocialAuthorHomeActivity;
import com.selvirel.video.social.view.fragment.SocialPlazaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import share.ShareSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the plaza and follow feed (SocialPlazaFragment), against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlazaJobsTest {
    /**
     * Per-test helper holding the backend and the shared t.events list.
     */
    private final SocialTestSupport t = new SocialTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
        Gson gson = new Gson();
        // A JSON round trip through Gson turns the backend's sign-in result into the UserModel
        // that AccountUtil stores as the current user.
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("广场用户")), UserModel.class));
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    @SuppressWarnings("unchecked")
    private static List<VideoItemModel> data(RecyclerView list) {
        // Unchecked cast; it only works while the adapter is a BaseQuickAdapter of VideoItemModel.
        return ((BaseQuickAdapter<VideoItemModel, ?>) list.getAdapter()).getData();
    }

    /** Opens the feed (1 follow list, 2 plaza) and waits for its list. */
    private RecyclerView open(int page) throws Exception {
        SocialPlazaFragment feed = SocialPlazaFragment.newInstance(page);
        FragmentActivity host = SocialTestSupport.host(feed);
        feed.setUserVisibleHint(true);
        RecyclerView list = host.findViewById(R.id.recycler_plaza);
        SocialTestSupport.waitFor("feed", () -> list.getAdapter() != null && !data(list).isEmpty());
        // Runs the tasks queued on the main looper so that adapter updates land before the layout
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        allowTap();
        // A measure spec of 0 means UNSPECIFIED with size 0. The layout call that follows gives
        // the list 1080×1920, which is what creates the child rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The page drops a tap that comes less than 400 ms after the last one (in this test or the one before). */
    private static void allowTap() {
        ClickUtil.isFastDoubleClick(0, 0);
    }

    private void forgetEvents() {
        // Takes the same lock that plazaItem takes when it scans the list.
        synchronized (t.events) {
            t.events.clear();
        }
    }

    /** The post as the backend has it now (the plaza's first 50). */
    private VideoItemModel plazaItem(String id) throws Exception {
        // The request id is kept so that this answer can be told apart from other SocialEvents in
        // t.events.
        int request = QkdApi.getSocialApi().requestByIdAndText(1, 50, "0").requestId;
        SocialEvent[] answer = new SocialEvent[1];
        SocialTestSupport.waitFor("plaza list", () -> {
            synchronized (t.events) {
                for (Object e : t.events) {
                    // The scan repeats on every evaluation and keeps the last match; the wait ends
                    // once one is found.
                    if (e instanceof SocialEvent && ((SocialEvent) e).requestId == request) {
                        answer[0] = (SocialEvent) e;
                    }
                }
            }
            return answer[0] != null;
        });
        for (VideoItemModel item : ((VideoListResponse) answer[0].data).getData().getItems()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        // Fails the test when the post is not among the first 50 items of the plaza.
        throw new AssertionError("no post " + id);
    }

    @Test
    public void plazaShowsThePostsAndALikeAndItsCancelReachTheBackend() throws Exception {
        RecyclerView list = open(2);
        VideoItemModel first = data(list).get(0);
        View row = list.getChildAt(0);
        assertEquals(first.getTitle(), ((android.widget.TextView) row.findViewById(R.id.social_feed_title)).getText().toString());

        forgetEvents();
        row.findViewById(R.id.social_feed_like).performClick();
        assertTrue(t.await(SocialEvent.class, 22).success);
        // After the like, the backend's copy of the post reports getHasThumbs() as 1, and after
        // the second tap as 0.
        assertEquals(1, plazaItem(first.getId()).getHasThumbs());

        allowTap();
        // The list is re-laid so that child 0 is looked up afresh for the second tap.
        list.layout(0, 0, 1080, 1920);
        forgetEvents();
        list.getChildAt(0).findViewById(R.id.social_feed_like).performClick();
        assertTrue(t.await(SocialEvent.class, 23).success);
        assertEquals(0, plazaItem(first.getId()).getHasThumbs());
    }

    @Test
    public void shareOpensThePanelAndATargetGoesToTheShareSdk() throws Exception {
        RecyclerView list = open(2);
        // The count is taken first so that only the entry added by this tap is checked.
        int before = ShareSdk.sent().size();
        list.getChildAt(0).findViewById(R.id.social_feed_share).performClick();
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The first item in the panel is sent to ShareSdk with target 1.
        shadowOf(panel).clickOnItem(0);
        assertEquals(before + 1, ShareSdk.sent().size());
        assertEquals(1, ShareSdk.sent().get(before).target);
    }

    @Test
    public void moreThenReportSendsTheReasonsToTheBackend() throws Exception {
        RecyclerView list = open(2);
        list.getChildAt(0).findViewById(R.id.social_feed_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((CheckBox) report.findViewById(R.id.cb_2)).setChecked(true);
        forgetEvents();
        report.findViewById(R.id.tv_done).performClick();
        assertTrue(t.await(SocialEvent.class, 314).success);
    }

    @Test
    public void emptyFollowPageOffersAuthorsAndFollowingOneFillsTheFollowList() throws Exception {
        // Page 1 is the follow feed; with nothing followed, it shows fl_un_follow together with
        // recommended authors.
        SocialPlazaFragment feed = SocialPlazaFragment.newInstance(1);
        FragmentActivity host = SocialTestSupport.host(feed);
        feed.setUserVisibleHint(true);
        View empty = host.findViewById(R.id.fl_un_follow);
        RecyclerView offered = host.findViewById(R.id.rv_recommend);
        SocialTestSupport.waitFor("authors to follow", () -> empty.getVisibility() == View.VISIBLE
                && offered.getAdapter().getItemCount() > 0);
        offered.measure(0, 0);
        offered.layout(0, 0, 1080, 600);
        @SuppressWarnings("unchecked")
        Author author = ((BaseQuickAdapter<Author, ?>) offered.getAdapter()).getData().get(0);
        // Following the first recommended author must hide the empty view and fill the feed only
        // with that author's posts.
        offered.getChildAt(0).findViewById(R.id.follow_recommend_follow).performClick();

        RecyclerView list = host.findViewById(R.id.recycler_plaza);
        SocialTestSupport.waitFor("the followed author's posts", () -> !data(list).isEmpty());
        assertFalse(empty.isShown());
        for (VideoItemModel item : data(list)) {
            assertEquals(author.getId(), item.getAuthor().getId());
        }
    }

    @Test
    public void aRowOpensItsAuthorsHomeAndAChatWithTheAuthor() throws Exception {
        SocialTestSupport.appRoutes();
        RecyclerView list = open(2);
        Author author = data(list).get(0).getAuthor();
        View row = list.getChildAt(0);
        FragmentActivity host = (FragmentActivity) list.getContext();

        // Tapping the nickname starts SocialAuthorHomeActivity with the row's author in
        // "extra_social_author_info".
        row.findViewById(R.id.social_feed_nickname).performClick();
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(SocialAuthorHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(author.getId(), ((Author) home.getSerializableExtra("extra_social_author_info")).getId());

        allowTap();
        list.layout(0, 0, 1080, 1920);
        // The chat control is tapped on a freshly laid-out row. It opens MessagePostActivity with
        // the author's chat id as "peer_uid" and "1" as "extra_news_from".
        list.getChildAt(0).findViewById(R.id.social_feed_chat).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(MessagePostActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(author.getChatId(), chat.getStringExtra("peer_uid"));
        assertEquals("1", chat.getStringExtra("extra_news_from"));
    }

    @Test
    public void aVideoPlaysInItsRowOverTheCover() throws Exception {
        RecyclerView list = open(2);
        View row = list.getChildAt(0);
        row.findViewById(R.id.social_feed_cover_layout).performClick();
        // The cover is hidden once playback takes over the row. The player is the last child added
        // to the video container, and the comment panel stays visible.
        SocialTestSupport.waitFor("the player", () -> !row.findViewById(R.id.social_feed_cover_layout).isShown());
        android.view.ViewGroup video = row.findViewById(R.id.social_feed_video_container);
        assertTrue(video.getChildAt(video.getChildCount() - 1) instanceof VideoPlayerLayout);
        assertTrue(row.findViewById(R.id.social_feed_comment_panel).isShown());
    }
}
