/*
 * Drives five social flows under Robolectric against the server held in t.backend: paging the
 * comment sheet, uploading a recorded voice comment and reading it back over HTTP, and opening the
 * detail pager from a works cover, an author-feed row and the collect page. setUp prepares the
 * support object, registers routes, shadows a connected Wi-Fi network and resets the tap debounce.
 * The row tests rely on a fixed call order. tapFirstRow lays the list out and clicks the first
 * data row. detailPagerOf then takes the intent that click queued, builds the detail activity from
 * it and waits for the tapped video's title.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;
import com.selvirel.video.social.view.activity.SocialAuthorHomeActivity;
import com.selvirel.video.social.view.activity.SocialSmallVideoDetailActivity;
import com.selvirel.video.social.view.dialog.SocialSmallVideoCommentDialog;
import com.selvirel.video.social.view.fragment.SocialSmallVideoDetailFragment;
import com.selvirel.video.social.view.fragment.SocialWorksFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The comment sheet's next page, a voice comment, a works cover, an author-feed row and a collected video opening the detail pager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagingVoiceWorksRouteJobsTest {
    /**
     * Per-test helper that owns the backend, the collected events and the waiting; setUp and
     * tearDown bracket every test through it.
     */
    private final SocialTestSupport t = new SocialTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
        SocialTestSupport.appRoutes();
        // Code that reads ConnectivityManager now sees an active, connected Wi-Fi network instead
        // of none.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Resets the double-click guard so the first tap of a test is not dropped as following the
        // previous test's tap.
        ClickUtil.isFastDoubleClick(0, 0);
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    /**
     * Returns the adapter's data list, which excludes header views, so index 0 is the first item.
     * It throws if the adapter is absent or is not a BaseQuickAdapter, which is why callers wait
     * for the adapter first.
     */
    private static List<?> rowsOf(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Lays the list out and taps the row of the first item (past the list's headers). */
    private static void tapFirstRow(RecyclerView list) throws Exception {
        // With one header, the first item sits at adapter position 1; with no header, at 0.
        int position = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        SocialTestSupport.waitFor("row " + position, () -> {
            // The check re-measures with exact 1080×1600 specs and re-lays the list on every
            // evaluation, because the layout manager only creates views for positions that have
            // been laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1600);
            return list.getLayoutManager().findViewByPosition(position) != null;
        });
        // The click goes to the row's own view, so the adapter's item-click handling runs just as
        // for a user tap.
        list.getLayoutManager().findViewByPosition(position).performClick();
    }

    /** Starts the activity the last tap started and waits until its pager shows the video. */
    private static FragmentActivity detailPagerOf(VideoItemModel video) throws Exception {
        // Removes the most recently started intent from the queue; if nothing was started it is
        // null and the next line fails.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SocialSmallVideoDetailActivity.class.getName(), started.getComponent().getClassName());
        // Passing the started intent on keeps its extras, and setup() runs the activity through
        // create, start and resume.
        FragmentActivity page = Robolectric.buildActivity(SocialSmallVideoDetailActivity.class, started).setup().get();
        TextView title = page.findViewById(R.id.small_detail_title_tv);
        SocialTestSupport.waitFor("the video's page", () -> video.getTitle().equals(title.getText().toString()));
        return page;
    }

    /**
     * Reads the whole response body into memory; the loop stops when read reports the end of the
     * stream with -1.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void scrollingToTheEndOfTheCommentSheetLoadsTheNextPage() throws Exception {
        VideoItemModel video = CommentJobsTest.signInAndFirstVideo(t);
        // Posts 12 comments one at a time and awaits each answer before sending the next, so they
        // are stored in order from "评论0" to "评论11".
        for (int i = 0; i < 12; i++) {
            QkdApi.getSocialApi().requestSocialMessageDetail(com.selvirel.sdk.social.SocialType.VIDEO, video.getId(), "评论" + i,
                    null, null, null, null, 0, 0, null);
            t.await(SocialEvent.class, 5);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SocialSmallVideoCommentDialog sheet = CommentJobsTest.openSheet(activity, video);
        // Only the first page is shown at first: 10 of the 12 rows, leaving 2 for page 2.
        assertEquals(10, CommentJobsTest.rows(sheet, R.id.recycler_view).size());
        RecyclerView list = sheet.findViewById(R.id.recycler_view);
        SocialTestSupport.waitFor("page 2", () -> {
            // The check scrolls to the last row again on each evaluation until the list holds all
            // 12.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            CommentJobsTest.row(sheet, R.id.recycler_view, 0);
            return CommentJobsTest.rows(sheet, R.id.recycler_view).size() == 12;
        });
        // Rows are newest first, so the last row, index 11, is the first comment posted.
        assertEquals("评论0", CommentJobsTest.rows(sheet, R.id.recycler_view).get(11).getContent());
    }

    @Test
    public void aRecordedVoiceCommentIsUploadedAndItsUrlServed() throws Exception {
        Gson gson = new Gson();
        // Converting the backend's sign-in result to JSON and back turns it into a UserModel,
        // which AccountUtil then treats as the signed-in user.
        com.selvirel.sdk.account.AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("说话的人")),
                com.selvirel.sdk.user.model.UserModel.class));
        QkdApi.video().fetchRecommend(1, 1, 0, "");
        // Takes the second recommended item, index 1.
        VideoItemModel video = ((VideoListResponse) t.await(VideoEvent.class, 29).data).getData().getItems().get(1);
        // Builds the detail intent by hand with the position, the model and the source, rather
        // than tapping a list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocialSmallVideoDetailActivity.class)
                .putExtra("extra_news_item_position", 1)
                .putExtra("extra_news_item_model", video)
                .putExtra("extra_news_from", 33);
        FragmentActivity page = Robolectric.buildActivity(SocialSmallVideoDetailActivity.class, open).setup().get();
        // The pager's first fragment is the detail fragment, which is the one that receives the
        // speech result below.
        SocialSmallVideoDetailFragment detail = (SocialSmallVideoDetailFragment) page.getSupportFragmentManager().getFragments().get(0);
        TextView title = page.findViewById(R.id.small_detail_title_tv);
        SocialTestSupport.waitFor("the video's page", () -> video.getTitle().equals(title.getText().toString()));
        // A further VideoEvent is awaited once the page shows the title, before the voice is sent.
        t.await(VideoEvent.class, 3);

        // Only the bytes matter here: after the round trip they are compared byte for byte with
        // what the server returns.
        byte[] recorded = "#!AMR\n voice".getBytes("UTF-8");
        File file = new File(page.getCacheDir(), "speech_1.amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(recorded);
        }
        // Hands the recorded file's path to the detail fragment as a speech result. The two
        // SocialEvents that follow must both succeed, in the order awaited.
        detail.speechResult(3, file.getAbsolutePath());
        assertEquals(true, t.await(SocialEvent.class, 32).success);
        assertEquals(true, t.await(SocialEvent.class, 5).success);

        // another member reads the comment list and plays the voice from its URL
        Map<?, ?> answer = gson.fromJson(new String(get(t.backend.baseUrl() + "/comment/getList?video_id=" + video.getId()), "UTF-8"), Map.class);
        Map<?, ?> comment = (Map<?, ?>) ((List<?>) ((Map<?, ?>) answer.get("data")).get("items")).get(0);
        String voiceUrl = (String) comment.get("voice_url");
        // The voice URL has to point into the backend's /files/ area, and fetching it has to
        // return exactly the recorded bytes.
        assertEquals(true, voiceUrl.startsWith(t.backend.baseUrl() + "/files/"));
        assertArrayEquals(recorded, get(voiceUrl));
    }

    @Test
    public void aWorksCoverOpensItsVideoInTheDetailPager() throws Exception {
        Author author = AuthorJobsTest.onlineAuthor(t, 1);
        SocialWorksFragment works = new SocialWorksFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The works page learns which author to list only from the "extra_author_id" argument.
        args.putString("extra_author_id", author.getId());
        works.setArguments(args);
        FragmentActivity host = SocialTestSupport.host(works);
        RecyclerView list = host.findViewById(R.id.works_recycler);
        SocialTestSupport.waitFor("works", () -> !rowsOf(list).isEmpty());
        // The first row's model is captured before the tap so that detailPagerOf can match its
        // title on the opened page.
        VideoItemModel first = (VideoItemModel) rowsOf(list).get(0);
        tapFirstRow(list);
        detailPagerOf(first);
    }

    @Test
    public void anAuthorFeedRowOpensItsVideoInTheDetailPager() throws Exception {
        Author author = AuthorJobsTest.onlineAuthor(t, 1);
        SocialAuthorHomeActivity home = AuthorJobsTest.open(author.getId(), 0);
        RecyclerView list = home.findViewById(R.id.fresco_recycler_view);
        // The adapter is checked for null first because rowsOf casts it.
        SocialTestSupport.waitFor("posts", () -> list.getAdapter() != null && !rowsOf(list).isEmpty());
        VideoItemModel first = (VideoItemModel) rowsOf(list).get(0);
        tapFirstRow(list);
        detailPagerOf(first);
    }

    @Test
    public void theCollectPageListsTheCollectedVideosNewestFirstAndACancelLeavesIt() throws Exception {
        // The older video is collected first and the newer one second; the page is expected to
        // list them in reverse order.
        VideoItemModel older = CommentJobsTest.signInAndFirstVideo(t);
        QkdApi.video().fetchRecommend(1, 1, 0, "");
        VideoItemModel newer = ((VideoListResponse) t.await(VideoEvent.class, 29).data).getData().getItems().get(1);
        for (VideoItemModel video : new VideoItemModel[]{older, newer}) {
            // The call is made for each video in turn, and each answer must succeed before the
            // next call. These calls are what put both videos on the collect page.
            QkdApi.getSocialApi().requestByThreeTexts(null, video.getId(), null);
            assertEquals(true, t.await(SocialEvent.class, 25).success);
        }
        // The collect page is reached through its route, and the intent that the route started is
        // then built into an activity.
        Router.build("qkan://app/collect").go(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so that the page can be paused and resumed after the cancel.
        ActivityController<CollectOrHistoryActivity> collect = Robolectric.buildActivity(CollectOrHistoryActivity.class, started).setup();
        RecyclerView list = collect.get().findViewById(com.selvirel.video.qkduser.R.id.collect_recycler);
        SocialTestSupport.waitFor("two collected", () -> rowsOf(list).size() == 2);
        assertEquals(newer.getId(), ((VideoItemModel) rowsOf(list).get(0)).getId());
        assertEquals(older.getId(), ((VideoItemModel) rowsOf(list).get(1)).getId());

        tapFirstRow(list);
        // Tapping the collection control on the newer video's detail page cancels its collect; the
        // awaited answer must succeed.
        detailPagerOf(newer).findViewById(R.id.small_detail_collection).performClick();
        assertEquals(true, t.await(SocialEvent.class, 26).success);
        // A pause and resume brings the page back to the foreground. The wait then expects a
        // single row, the older video.
        collect.pause().resume();
        SocialTestSupport.waitFor("one collected", () -> rowsOf(list).size() == 1);
        assertEquals(older.getId(), ((VideoItemModel) rowsOf(list).get(0)).getId());
    }
}
