/*
 * Robolectric tests that drive the social pages, widgets and the author menu presenter against the
 * backend replacement held by SocialTestSupport. Each test runs between t.setUp and t.tearDown, so
 * every test starts with a fresh backend, an empty comment cache and Fresco ready. Backend answers
 * arrive on the main looper, so tests either block on t.await for a posted event or poll with
 * SocialTestSupport.waitFor, which idles that looper until a condition holds or fails after ten
 * seconds. Several tests read the adapter's own data list, so changes the pages make show up in
 * later reads without fetching it again.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.social.presenter.impl.SocialAuthorMenuPresenter;
import com.selvirel.video.social.view.ISocialMenuView;
import com.selvirel.video.social.view.activity.SocialOnlineActivity;
import com.selvirel.video.social.widget.FollowListEmptyLayout;
import com.selvirel.video.social.widget.SocialOnlineLiveHeader;
import com.selvirel.video.social.widget.dialog.ReportDialog;
import com.selvirel.video.social.view.fragment.SocialSmallVideoFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the social lists: like counts, dislikes, a failed first page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialRulesTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own helper with its own
     * backend (t.backend) and its own list of recorded events (t.events).
     */
    private final SocialTestSupport t = new SocialTestSupport();

    @Before
    public void setUp() throws Exception {
        // Must run before any page is built, because the pages reach the backend and Fresco as
        // soon as they start.
        t.setUp();
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    /**
     * The adapter's element type is erased at runtime, so the cast is unchecked; getData returns
     * the adapter's live list, which is why a removal made by the fragment is visible to a later
     * call.
     */
    @SuppressWarnings("unchecked")
    private static List<VideoItemModel> videos(RecyclerView list) {
        return ((BaseQuickAdapter<VideoItemModel, ?>) list.getAdapter()).getData();
    }

    /**
     * Hosts a fresh grid fragment, marks it visible and then idles the main looper until its first
     * page has arrived, so callers always get a list with at least one video.
     */
    private RecyclerView loadedGrid() throws Exception {
        SocialSmallVideoFragment grid = new SocialSmallVideoFragment();
        FragmentActivity host = SocialTestSupport.host(grid);
        grid.setUserVisibleHint(true);
        RecyclerView list = host.findViewById(R.id.small_video_tab_recycler_view);
        // The null check comes first so that videos(list) is never called before the fragment has
        // set an adapter.
        SocialTestSupport.waitFor("videos", () -> list.getAdapter() != null && !videos(list).isEmpty());
        return list;
    }

    @Test
    public void aLikeCountsOnceAndAnUnlikeNeverGoesBelowZero() throws Exception {
        RecyclerView list = loadedGrid();
        // The object taken from the adapter is the one the fragment updates in place, so its
        // getters reflect each event right after it is posted.
        VideoItemModel first = videos(list).get(0);
        assertEquals("0", first.getThumbsNum());
        EventBus.getDefault().post(new SmallVideoThumbsEvent(first.getId(), true));
        // The second like with hasThumbs already 1 must not count again: starting at "0", two
        // likes leave "1", not "2".
        EventBus.getDefault().post(new SmallVideoThumbsEvent(first.getId(), true));
        assertEquals("1", first.getThumbsNum());
        assertEquals(1, first.getHasThumbs());
        EventBus.getDefault().post(new SmallVideoThumbsEvent(first.getId(), false));
        assertEquals("0", first.getThumbsNum());
        // Forces the liked flag back on while the count is already "0", so the next unlike would
        // take the count to -1 unless it is held at zero; the assertion after it expects "0".
        first.setHasThumbs(1);
        EventBus.getDefault().post(new SmallVideoThumbsEvent(first.getId(), false));
        assertEquals("0", first.getThumbsNum());
    }

    @Test
    public void onlyADislikeFromTheGridRemovesItsVideo() throws Exception {
        RecyclerView list = loadedGrid();
        int count = videos(list).size();
        String id = videos(list).get(1).getId();
        // A dislike whose second argument is 2 leaves the size unchanged; only the one posted next
        // with 1 removes the video, taking the size from count to count - 1.
        EventBus.getDefault().post(new DislikeEvent(id, 2));
        assertEquals(count, videos(list).size());
        EventBus.getDefault().post(new DislikeEvent(id, 1));
        assertEquals(count - 1, videos(list).size());
        // Besides the size, no remaining entry may carry the removed id.
        for (VideoItemModel v : videos(list)) {
            assertFalse(id.equals(v.getId()));
        }
    }

    @Test
    public void aFailedFirstPageOfTheOnlineListShowsTheErrorWithARetry() throws Exception {
        // The backend is stopped before the activity exists, so the list's very first page request
        // fails.
        t.backend.stop();
        FragmentActivity page = Robolectric.buildActivity(SocialOnlineActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler);
        // The status button is absent until the adapter attaches its status view, so the null
        // check guards the isShown call.
        SocialTestSupport.waitFor("error view", () -> page.findViewById(com.selvirel.video.qkdbase.R.id.adapter_status_button) != null
                && page.findViewById(com.selvirel.video.qkdbase.R.id.adapter_status_button).isShown());
        TextView message = page.findViewById(com.selvirel.video.qkdbase.R.id.adapter_status_text);
        assertEquals(page.getString(R.string.loading_error), message.getText().toString());
        // The failed page must leave the list empty while the error text and retry button are
        // shown.
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
    }

    /**
     * Signs in by SMS, asking for a captcha and then logging in with the code the backend recorded
     * for that phone; each step waits for its AccountEvent, the second await expecting the count
     * to reach 2. The first author of the list the backend answers with is then followed,
     * reloaded, unfollowed, and finally the member's own id is followed to get a refusal.
     */
    @Test
    public void aFollowAndAnUnfollowReachTheBackendAndTheirRefusalShowsItsMessage() throws Exception {
        QkdApi.getAccountApi().getSmsCaptcha("13800000002", "7", "", "");
        t.await(AccountEvent.class, 1);
        QkdApi.getAccountApi().login("13800000002", t.backend.lastSmsCode("13800000002"), "", 2);
        t.await(AccountEvent.class, 2);
        String me = AccountUtil.getInstance().getUserModel().getMemberId();
        QkdApi.getSocialApi().requestTertiary();
        Author other = ((OnlineListResponse) t.await(SocialEvent.class, 204).data).getData().getItems().get(0);

        List<String> shown = new ArrayList<>();
        // The view records each callback as a string in shown, which the waits below poll for.
        SocialAuthorMenuPresenter presenter = new SocialAuthorMenuPresenter(new ISocialMenuView() {
            public void showAuthorInfo(boolean withBanner, Author author) {
                shown.add("info " + author.getNickname());
            }

            public void onFollowResult(boolean isUnfollow) {
                shown.add(isUnfollow ? "unfollowed" : "followed");
            }

            public void onFollowError(boolean isUnfollow, String errorMsg) {
                shown.add("error " + errorMsg);
            }
        });
        presenter.requestAuthorInfo(other.getId());
        SocialTestSupport.waitFor("author info", () -> shown.contains("info " + other.getNickname()));
        presenter.followAuthor(other.getId());
        SocialTestSupport.waitFor("follow", () -> shown.contains("followed"));
        // Cleared so the next wait ends only on the callback of the reload below, not on the
        // earlier ones.
        shown.clear();
        presenter.requestAuthorInfo(other.getId());
        SocialTestSupport.waitFor("author info again", () -> !shown.isEmpty());
        // The reloaded author carries hasFollow 1, which shows the follow reached the backend and
        // was not only reflected in the view.
        assertEquals(1, presenter.getAuthor().getHasFollow());
        presenter.unfollowAuthor(other.getId());
        SocialTestSupport.waitFor("unfollow", () -> shown.contains("unfollowed"));
        presenter.followAuthor(me);
        // Following one's own member id must come back through onFollowError with the backend's
        // refusal text.
        SocialTestSupport.waitFor("refusal", () -> shown.contains("error 不能关注自己"));
        presenter.onDestroy();
    }

    @Test
    public void theOnlineLiveHeaderShowsTheAuthorsGivenAndItsEmptyTextWithoutThem() throws Exception {
        QkdApi.getSocialApi().requestTertiary();
        List<Author> authors = ((OnlineListResponse) t.await(SocialEvent.class, 204).data).getData().getItems();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SocialOnlineLiveHeader header = new SocialOnlineLiveHeader(page, 613);
        page.setContentView(header);
        header.setData(authors);
        RecyclerView strip = header.findViewById(R.id.recycler_live_header);
        // Measuring and laying out the strip makes the RecyclerView create its row views; without
        // it getChildAt(0) would return null.
        strip.measure(0, 0);
        strip.layout(0, 0, 1080, 300);
        assertEquals(authors.size(), strip.getAdapter().getItemCount());
        assertEquals(authors.get(0).getNickname(), ((TextView) strip.getChildAt(0).findViewById(R.id.tv_online_tab_name)).getText().toString());
        // With no authors the strip shows a single row whose first child is a TextView carrying
        // the social_no_live text.
        header.setData(null);
        strip.measure(0, 0);
        strip.layout(0, 0, 1080, 300);
        assertEquals(1, strip.getChildCount());
        assertEquals(page.getString(R.string.social_no_live), ((TextView) ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    /**
     * A click on done with no box checked must not call the listener. With boxes 5 and then 2
     * checked, the reasons come out as reason 2, then reason 5, each followed by "|", so they
     * follow the reasons' order and not the order in which they were checked; the dialog is closed
     * afterwards.
     */
    @Test
    public void aReportCarriesTheCheckedReasonsInOrderAndNothingWhenNoneIsChecked() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> reported = new ArrayList<>();
        ReportDialog dialog = new ReportDialog(page);
        dialog.setOnDoneClickListener((v, reasons) -> reported.add(reasons));
        dialog.show();
        TextView done = dialog.findViewById(R.id.tv_done);
        done.performClick();
        assertTrue(reported.isEmpty());

        // Shown again so the boxes below belong to a visible dialog before the second click.
        dialog.show();
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb_5)).setChecked(true);
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb_2)).setChecked(true);
        // The done button's text stays "完成" after boxes are checked.
        assertEquals("完成", done.getText().toString());
        done.performClick();
        assertEquals(1, reported.size());
        assertEquals(page.getString(R.string.report_reason_2) + "|" + page.getString(R.string.report_reason_5) + "|", reported.get(0));
        assertFalse(dialog.isShowing());
    }

    /**
     * The backend answers with four authors. setDataList moves the first three into the adapter
     * and takes them out of the given list, which is why that list drops from 4 to 1. The refresh
     * button reports the id of the last shown author, and a row's follow button reports that row's
     * author.
     */
    @Test
    public void theEmptyFollowPageShowsThreeAuthorsAtATimeThenAsksForMoreAfterTheLastShown() throws Exception {
        QkdApi.getSocialApi().requestTertiary();
        List<Author> authors = new ArrayList<>(((OnlineListResponse) t.await(SocialEvent.class, 204).data).getData().getItems());
        assertEquals(4, authors.size());
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FollowListEmptyLayout empty = new FollowListEmptyLayout(page);
        page.setContentView(empty);
        List<String> asked = new ArrayList<>();
        empty.setOnUnFollowListener(new FollowListEmptyLayout.OnUnFollowListener() {
            public void onFollow(Author entity) {
                asked.add("follow " + entity.getId());
            }

            public void onRefresh(int lastId) {
                asked.add("more after " + lastId);
            }
        });
        empty.setDataList(authors);
        RecyclerView shown = empty.findViewById(R.id.rv_recommend);
        // The adapter's live list, so the ids compared below are those of the authors actually
        // shown.
        List<Author> three = ((BaseQuickAdapter<Author, ?>) shown.getAdapter()).getData();
        assertEquals(3, three.size());
        assertEquals(1, authors.size());
        empty.findViewById(R.id.tv_follow_refresh).performClick();
        assertEquals("more after " + three.get(2).getId(), asked.get(0));
        shown.measure(0, 0);
        shown.layout(0, 0, 1080, 450);
        // Rows exist only after the measure and layout above, so the first row's follow button can
        // be found and clicked.
        shown.getChildAt(0).findViewById(R.id.follow_recommend_follow).performClick();
        assertEquals("follow " + three.get(0).getId(), asked.get(1));
    }

    /**
     * Scans the recorded events under the list's lock, the same lock the test takes when it clears
     * the list.
     */
    private boolean loadFinishPosted() {
        synchronized (t.events) {
            for (Object e : t.events) {
                if (e instanceof LoadFinishEvent) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * With the grid loaded and the recorded events cleared, the first refreshWithStyle("2") posts
     * no LoadFinishEvent and leaves srl_refresh refreshing. A second call made while that refresh
     * is still running posts LoadFinishEvent at once.
     */
    @Test
    public void aTabRefreshEndsTheTabsLoadingAtOnceOnlyWhenTheGridIsAlreadyRefreshing() throws Exception {
        SocialSmallVideoFragment grid = new SocialSmallVideoFragment();
        FragmentActivity host = SocialTestSupport.host(grid);
        grid.setUserVisibleHint(true);
        RecyclerView list = host.findViewById(R.id.small_video_tab_recycler_view);
        SocialTestSupport.waitFor("videos", () -> list.getAdapter() != null && !videos(list).isEmpty());
        // Cleared so that only events caused by the refresh calls below can satisfy
        // loadFinishPosted.
        synchronized (t.events) {
            t.events.clear();
        }
        grid.refreshWithStyle("2");
        assertFalse(loadFinishPosted());
        SmartRefreshLayout refresh = host.findViewById(R.id.srl_refresh);
        assertTrue(refresh.isRefreshing());
        grid.refreshWithStyle("2");
        assertTrue(loadFinishPosted());
    }
}
