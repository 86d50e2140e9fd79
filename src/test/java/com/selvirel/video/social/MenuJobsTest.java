/*
 * End-to-end Robolectric tests of the SOCIAL tab's menu and of burn-after-reading media, run
 * against the backend replacement that ImTestAccess drives. The longest test walks from the main
 * screen to the tab's pages. On the way it likes and comments a video in the detail pager, hands
 * the page's result back to the grid, switches to the feed and follows an author. Each step is
 * confirmed by reading the backend through call(). The other tests cover the UGC button behind its
 * config flag, the toast on a published UGC event, and a one-time video that opens once and then
 * shows as destroyed. Activities are built by hand from the intents the shadows record, and each
 * is destroyed before the test ends.
 */
package com.selvirel.video.social;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.indicator.BadgePagerTitleView;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeLayout;
import com.selvirel.video.social.manager.ImgReadDestroyManager;
import com.selvirel.video.social.view.activity.SocialAuthorHomeActivity;
import com.selvirel.video.social.view.activity.SocialSmallVideoDetailActivity;
import com.selvirel.video.social.view.activity.UgcListActivity;
import com.selvirel.video.social.view.adapter.SocialMenuPagerAdapter;
import com.selvirel.video.social.view.adapter.SocialSmallVideoAdapter;
import com.selvirel.video.social.view.fragment.SocialMenuFragment;
import com.selvirel.video.social.view.fragment.SocialSmallVideoFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the SOCIAL tab's menu and the burn-after-reading media, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Test access that signs members in, calls the backend directly and idles or waits on the main
     * looper.
     */
    private final ImTestAccess t = new ImTestAccess();

    @Before
    public void setUp() throws Exception {
        // SoLoader's test mode has to be set before Fresco starts; Fresco is initialised only once
        // per process, since its initialised state outlives a single test.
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

    /**
     * Unwraps a tab's badge wrapper to reach its inner title text view; the cast fails if the
     * navigator's channel view is not a BadgePagerTitleView.
     */
    private static TextView title(MagicIndicator tabs, int index) {
        return (TextView) ((BadgePagerTitleView) tabs.getNavigator().getChannelView(index)).getInnerPagerTitleView();
    }

    @Test
    public void socialTabFromTheMainScreenShowsItsPagesAVideoIsLikedAndCommentedAndAnAuthorFollowed() throws Exception {
        t.signInApp("13900000051");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity host = main.get();
        // The tab click commits the menu fragment; idling lets that transaction run before the
        // lookup by tag.
        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.SOCIAL).performClick();
        ImTestAccess.idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("social_menu_fragment") instanceof SocialMenuFragment);
        MagicIndicator tabs = host.findViewById(R.id.view_sliding_tabs);
        ViewPager pager = host.findViewById(R.id.video_viewPager);
        assertEquals(Arrays.asList("关注", "全部", "推荐"), Arrays.asList(title(tabs, 0).getText().toString(),
                title(tabs, 1).getText().toString(), title(tabs, 2).getText().toString()));
        SocialMenuPagerAdapter pages = (SocialMenuPagerAdapter) pager.getAdapter();
        // The pager opens on index 2, the small-video grid, and not on the first tab.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pages.getFragmentAt(2) instanceof SocialSmallVideoFragment);
        // Waits until the grid's adapter holds at least one video.
        ImTestAccess.waitFor(() -> pages.getFragmentAt(2).getView().<RecyclerView>findViewById(R.id.small_video_tab_recycler_view)
                .getAdapter().getItemCount() > 0);

        // a video of the grid opens the detail pager; a double tap likes it and the comment dialog comments it
        SocialSmallVideoFragment grid = (SocialSmallVideoFragment) pages.getFragmentAt(2);
        RecyclerView videos = grid.getView().findViewById(R.id.small_video_tab_recycler_view);
        // Measuring and laying out at 1080×1920 makes the RecyclerView create its child views,
        // without which getChildAt(0) returns null.
        videos.measure(0, 0);
        videos.layout(0, 0, 1080, 1920);
        videos.getChildAt(0).performClick();
        // The shadow only records the started intent; the detail activity is built from it by hand
        // on the next lines.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SocialSmallVideoDetailActivity.class.getName(), open.getComponent().getClassName());
        String id = ((VideoItemModel) open.getSerializableExtra("extra_news_item_model")).getId();
        ActivityController<SocialSmallVideoDetailActivity> detail = Robolectric.buildActivity(SocialSmallVideoDetailActivity.class, open).setup();
        SocialSmallVideoDetailActivity page = detail.get();
        View likes = page.findViewById(R.id.layout_video_vertical_viewpager);
        ImTestAccess.waitFor(() -> ((TextView) page.findViewById(R.id.small_detail_title_tv)).length() > 0);
        // Same double tap as in DetailRulesTest: two down/up pairs 100 ms apart, each press 40 ms
        // long.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            likes.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100, MotionEvent.ACTION_DOWN, 300, 600, 0));
            likes.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100 + 40, MotionEvent.ACTION_UP, 300, 600, 0));
        }
        // The backend's answer holds its numbers as Double, so the like is checked against 1.0 and
        // not the int 1.
        ImTestAccess.waitFor(() -> Double.valueOf(1).equals(call("video/detail", "video_id", id).get("has_thumbs")));
        page.findViewById(R.id.small_detail_comment).performClick();
        CommentJobsTest.send("拍得真好");
        // Registered only after the comment is sent, and unregistered once the wait ends, so later
        // tests get no stray subscriber.
        SentComments sent = new SentComments();
        EventBus.getDefault().register(sent);
        // Both the page's comment event and the backend's comment count of "1" are needed before
        // going back.
        ImTestAccess.waitFor(() -> sent.count > 0 && "1".equals(call("video/detail", "video_id", id).get("comment_num")));
        EventBus.getDefault().unregister(sent);
        // back (a first back closes the comment sheet if it is up): the grid takes the page's result into its list
        for (int i = 0; i < 2 && !page.isFinishing(); i++) {
            page.onBackPressed();
        }
        // The page's result code and intent are passed to the grid by hand, since the grid did not
        // start this activity.
        grid.onActivityResult(SocialSmallVideoFragment.REQUEST_CODE_VIDEO_DETAIL, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The grid's first item now carries the backend's comment count.
        assertEquals("1", ((SocialSmallVideoAdapter) videos.getAdapter()).getData().get(0).getCommentNum());
        detail.pause().stop().destroy();

        BadgePagerTitleView all = (BadgePagerTitleView) tabs.getNavigator().getChannelView(1);
        // Puts a badge on the All tab, which selecting that tab must remove.
        all.setBadgeView(new TextView(host));
        pager.setCurrentItem(1);
        assertNull(all.getBadgeView());
        // The All page is created with the value 2 and the first page with 1.
        assertEquals(2, pages.getFragmentAt(1).getArguments().getInt("EXTRA_SOCIAL_PAGE"));
        assertEquals(1, pages.getFragmentAt(0).getArguments().getInt("EXTRA_SOCIAL_PAGE"));
        // Switching to the All tab must have recorded a tab-show report with from=2.
        assertTrue(ReportUtil.recorded().toString().contains("reportSocialTabShow:{from=2}"));

        // a row of the feed opens its author's page, whose follow reaches the backend
        RecyclerView feed = pages.getFragmentAt(1).getView().findViewById(R.id.recycler_plaza);
        // Waits for the feed's adapter to exist and hold rows before laying it out.
        ImTestAccess.waitFor(() -> feed.getAdapter() != null && !((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().isEmpty());
        feed.measure(0, 0);
        feed.layout(0, 0, 1080, 1920);
        // The nickname of the first row opens that row's author page.
        feed.getChildAt(0).findViewById(R.id.social_feed_nickname).performClick();
        Intent home = shadowOf(host).getNextStartedActivity();
        String author = ((Author) home.getSerializableExtra("extra_social_author_info")).getId();
        ActivityController<SocialAuthorHomeActivity> authorHome = Robolectric.buildActivity(SocialAuthorHomeActivity.class, home).setup();
        SocialAuthorHomeActivity authorPage = authorHome.get();
        ImTestAccess.waitFor(() -> ((TextView) authorPage.findViewById(R.id.tv_author_name)).length() > 0);
        authorPage.findViewById(R.id.tv_author_attention).performClick();
        // The backend's author info reports the follow once has_follow reads 1.0.
        ImTestAccess.waitFor(() -> Double.valueOf(1).equals(call("socplat/info", "author_id", author).get("has_follow")));
        authorHome.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** The answer's data of a backend call made as the signed-in member. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> call(String path, String key, String value) {
        try {
            return (Map<String, Object>) t.call(path, "token", AccountUtil.getInstance().getToken(), key, value).get("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void ugcButtonShowsUnderItsFlagAndOpensTheUgcPickerAfterLoginAndPermission() throws Exception {
        // Sets the UGC flag in the backend's config; the cold-start request makes the app fetch
        // it, and the wait lasts until AbTestManager reports it on.
        t.backend.setConfig("is_social_ugc", 1);
        QkdApi.getAppApi().requestColdStart();
        ImTestAccess.waitFor(() -> AbTestManager.getInstance().isUgcEnabled());
        FragmentActivity host = SocialTestSupport.host(new SocialMenuFragment());
        View ugc = host.findViewById(R.id.tv_ugc);
        assertEquals(View.VISIBLE, ugc.getVisibility());
        ugc.performClick();
        // Signed out, the click starts the login page with from "31" and no picker.
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals("31", login.getStringExtra("from"));

        t.signInApp("13900000052");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Puts a second of fake time between the two clicks on the same button before clicking
        // again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ugc.performClick();
        assertEquals(UgcListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPublishedUgcToastsOnTheSocialTab() throws Exception {
        SocialTestSupport.host(new SocialMenuFragment());
        // A SocialEvent of type 114 posted while the menu is shown must toast the publish message.
        EventBus.getDefault().post(new SocialEvent().type(114));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /** The cover's text view (the layout's third child: picture, white background, cover). */
    private static TextView cover(PhotoDraweeLayout layout) {
        // Relies on the layout's child order; a change in that order breaks the cast or picks the
        // wrong view.
        return (TextView) ((ViewGroup) layout).getChildAt(2);
    }

    @Test
    public void burnAfterReadingVideoOpensOnceThenShowsDestroyed() throws Exception {
        t.signInApp("13900000041");
        Map<String, Object> sender = t.signInOther("13900000042");
        // the sender's client asks first, so the key is the sender's one-time media
        t.call("chat/getSnapshotStatus", "token", (String) sender.get("token"), "key", "k-once");
        // A message with only its key and type set, with an empty video model, is enough for the
        // manager to ask the backend about it.
        SocialItemModel item = new SocialItemModel();
        item.setMessageKey("k-once");
        item.setItemType(SocialItemModel.TYPE_VIDEO);
        item.setVideoModel(new VideoItemModel());

        PhotoDraweeLayout first = new PhotoDraweeLayout(RuntimeEnvironment.getApplication());
        new ImgReadDestroyManager().open(first, item);
        ImTestAccess.waitFor(() -> cover(first).getVisibility() == View.VISIBLE);
        assertEquals("阅后即焚，点击查看", cover(first).getText().toString());
        // Tapping the cover opens the media, which hides the cover.
        cover(first).performClick();
        ImTestAccess.waitFor(() -> cover(first).getVisibility() == View.GONE);

        PhotoDraweeLayout again = new PhotoDraweeLayout(RuntimeEnvironment.getApplication());
        // Opening the same key a second time gets the backend's answer that it was already viewed.
        new ImgReadDestroyManager().open(again, item);
        ImTestAccess.waitFor(() -> cover(again).getVisibility() == View.VISIBLE);
        assertEquals("已销毁", cover(again).getText().toString());
        // Opening the viewed media must also record a limit-image report with from=3 and style=2.
        assertTrue(ReportUtil.recorded().toString().contains("reportLimitImage:{url=null, from=3, style=2"));
    }

    /** Sees the detail page announce its accepted comment, which it counts right after. */
    public static class SentComments {
        /**
         * Volatile, so the thread that polls in waitFor sees increments made by the thread that
         * posts the event.
         */
        volatile int count;

        @Subscribe
        public void onSendCommentEvent(com.selvirel.video.qkdbase.event.SendCommentEvent event) {
            count++;
        }
    }
}
