/*
 * Exercises SocialSmallVideoDetailActivity and SocialSmallVideoDetailForPushActivity against the
 * backend of a SocialTestSupport. The first is opened as from the grid on the second recommended
 * video; the second is opened by video id. setUp makes a connected Wi-Fi network active and clears
 * ClickUtil's static click memory. Most tests then sign a member in, open the pager through
 * openFromGrid, and act by clicks, touch events or onShareResult codes on
 * SocialSmallVideoDetailFragment. Outcomes are confirmed by awaiting SocialEvent or VideoEvent
 * answers, reading the video back through getVideoDetail, or checking DislikeEvents, the result
 * intent and ReportUtil's recorded reports.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.social.view.activity.SocialSmallVideoDetailActivity;
import com.selvirel.video.social.view.activity.SocialSmallVideoDetailForPushActivity;
import com.selvirel.video.social.view.fragment.SocialSmallVideoDetailFragment;
import com.selvirel.video.social.widget.SocialSmallVideoPlayLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the small-video detail pager, through its activity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailJobsTest {
    private final SocialTestSupport t = new SocialTestSupport();
    private FragmentActivity page;
    private SocialSmallVideoDetailFragment detail;
    private VideoItemModel video;

    @Before
    public void setUp() throws Exception {
        t.setUp();
        // A connected Wi-Fi network is made active before any page opens in each test.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the click guard is static: forget a click of an earlier test on the same (fake) clock
        ClickUtil.isFastDoubleClick(0, 0);
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    private void signIn(Map<String, Object> member) {
        Gson gson = new Gson();
        // Turns the backend's member map into a UserModel by serialising it with Gson and parsing
        // it back, then sets it as the current account.
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(member), UserModel.class));
    }

    /** Opens the detail pager as the grid does (route small_video_detail, from 33) on its second video. */
    private void openFromGrid() throws Exception {
        QkdApi.video().fetchRecommend(1, 1, 0, "");
        // get(1) picks the second item, which matches the position 1 put into the intent.
        video = ((VideoListResponse) t.await(VideoEvent.class, 29).data).getData().getItems().get(1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocialSmallVideoDetailActivity.class)
                .putExtra("extra_news_item_position", 1)
                .putExtra("extra_news_item_model", video)
                .putExtra("extra_news_from", 33);
        page = Robolectric.buildActivity(SocialSmallVideoDetailActivity.class, open).setup().get();
        // The detail fragment is the first fragment the activity's manager holds. onShareResult is
        // called on it directly.
        detail = (SocialSmallVideoDetailFragment) page.getSupportFragmentManager().getFragments().get(0);
        TextView title = page.findViewById(R.id.small_detail_title_tv);
        // After the title shows, the VideoEvent awaited with 3 is consumed and the events are
        // cleared, so later awaits see only the test's own actions.
        SocialTestSupport.waitFor("the video's page", () -> video.getTitle().equals(title.getText().toString()));
        t.await(VideoEvent.class, 3);
        t.events.clear();
    }

    private VideoItemModel backendDetail() throws Exception {
        // Fetches the video afresh from the backend, so assertions read the stored state rather
        // than the page's model.
        QkdApi.video().getVideoDetail(video.getId(), 0);
        return ((VideoItemResponse) t.await(VideoEvent.class, 3).data).getData();
    }

    private BusinessBody body() {
        // A BusinessBody carrying only the video id, which is all the share-result calls below are
        // given.
        return new BusinessBody().id(video.getId());
    }

    @Test
    public void gridOpensThePagerWithOneVideoAPageInThePlayer() throws Exception {
        openFromGrid();
        ViewGroup pager = page.findViewById(R.id.layout_video_vertical_viewpager);
        // findViewById(0) returns the page view whose id is 0, and its first child is cast to the
        // player layout.
        ViewGroup current = pager.findViewById(0);
        SocialSmallVideoPlayLayout player = (SocialSmallVideoPlayLayout) current.getChildAt(0);
        // The player's URL must end with "video_" + id + ".mp4" for the opened video.
        assertTrue(player.getVideoView().getPlayDat().mPlayUrl.endsWith("video_" + video.getId() + ".mp4"));
        assertEquals(video.getAuthor().getNickname(), ((TextView) page.findViewById(R.id.small_detail_media_name_tv)).getText().toString());
    }

    @Test
    public void doubleTapLikesTheVideoAtTheBackend() throws Exception {
        signIn(t.backend.signInWithoutPhone("微信用户"));
        openFromGrid();
        View pager = page.findViewById(R.id.layout_video_vertical_viewpager);
        // Two down-up pairs at the same point, starting 100 ms apart, with each up 40 ms after its
        // down. Together they form the double tap.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100, MotionEvent.ACTION_DOWN, 300, 600, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(now + i * 100, now + i * 100 + 40, MotionEvent.ACTION_UP, 300, 600, 0));
        }
        // The like is confirmed three ways: the awaited success, the selected like button, and
        // hasThumbs 1 at the backend.
        assertTrue(t.await(SocialEvent.class, 22).success);
        assertTrue(page.findViewById(R.id.small_detail_like).isSelected());
        assertEquals(1, backendDetail().getHasThumbs());
    }

    @Test
    public void collectReachesTheBackend() throws Exception {
        signIn(t.backend.signInWithoutPhone("微信用户"));
        openFromGrid();
        page.findViewById(R.id.small_detail_collection).performClick();
        assertTrue(t.await(SocialEvent.class, 25).success);
        assertTrue(backendDetail().isFavorite());
    }

    @Test
    public void commentTypedInTheCommentDialogReachesTheBackend() throws Exception {
        signIn(t.backend.signInWithoutPhone("微信用户"));
        openFromGrid();
        page.findViewById(R.id.small_detail_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.selvirel.video.qkdbase.R.id.comment_input)).setText("拍得真好");
        input.findViewById(com.selvirel.video.qkdbase.R.id.comment_send).performClick();
        assertTrue(t.await(SocialEvent.class, 5).success);
        assertEquals("1", backendDetail().getCommentNum());
    }

    @Test
    public void followTheAuthorReachesTheBackend() throws Exception {
        signIn(t.backend.signInWithoutPhone("微信用户"));
        openFromGrid();
        View follow = page.findViewById(R.id.tv_attention);
        follow.performClick();
        // The follow button becomes GONE once the follow is answered, and the backend then reports
        // hasFollow "1".
        SocialTestSupport.waitFor("follow answer", () -> follow.getVisibility() == View.GONE);
        assertEquals("1", backendDetail().getHasFollow());
    }

    @Test
    public void dislikeSendsTheReasonAndTellsTheLists() throws Exception {
        signIn(t.backend.signInWithoutPhone("微信用户"));
        openFromGrid();
        // Share result code 7 opens a dialog whose content's first child holds the reasons. The
        // wait lasts until it has more than one child, and then the child at index 1 is tapped.
        detail.onShareResult("video", 0, 7, null, body(), null);
        Dialog dislike = ShadowDialog.getLatestDialog();
        ViewGroup reasons = (ViewGroup) ((ViewGroup) dislike.findViewById(android.R.id.content)).getChildAt(0);
        SocialTestSupport.waitFor("reasons", () -> reasons.getChildCount() > 1);
        reasons.getChildAt(1).performClick();
        assertTrue(t.await(SocialEvent.class, 24).success);
        // A DislikeEvent with the video's id follows the backend's success, and the dialog is no
        // longer showing.
        assertEquals(video.getId(), t.await(DislikeEvent.class, -1).getVideoId());
        assertFalse(dislike.isShowing());
    }

    @Test
    public void reportSendsTheComplaint() throws Exception {
        signIn(t.backend.signInWithoutPhone("微信用户"));
        openFromGrid();
        // Share result code 8 opens the report dialog. cb_1 is checked before tv_done sends the
        // complaint.
        detail.onShareResult("video", 0, 8, null, body(), null);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.cb_1).performClick();
        report.findViewById(R.id.tv_done).performClick();
        assertTrue(t.await(SocialEvent.class, 314).success);
    }

    @Test
    public void theAuthorDeletesTheOwnVideo() throws Exception {
        // The pager is opened before the author signs in, so the delete below runs as the video's
        // owner.
        openFromGrid();
        signIn(t.backend.signInAs(video.getAuthor().getId()));
        // Share result code 11 triggers the delete. It is confirmed by a VideoEvent of
        // VideoService.DELETE_TYPE, a DislikeEvent for the id, and the backend no longer holding
        // the post.
        detail.onShareResult("video", 0, 11, null, body(), null);
        assertTrue(t.await(VideoEvent.class, com.selvirel.sdk.video.service.VideoService.DELETE_TYPE).success);
        assertEquals(video.getId(), t.await(DislikeEvent.class, -1).getVideoId());
        assertFalse(t.backend.hasPost(video.getId()));
    }

    @Test
    public void leavingGivesTheGridItsPositionAndTheLikedVideoBack() throws Exception {
        signIn(t.backend.signInWithoutPhone("微信用户"));
        openFromGrid();
        page.findViewById(R.id.small_detail_like).performClick();
        assertTrue(t.await(SocialEvent.class, 22).success);
        // Finishing sets result code 1001 with the pager's position and the video model. The
        // returned model reflects the like made above.
        page.finish();
        assertEquals(1001, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(1, result.getIntExtra("extra_news_item_position", -1));
        VideoItemModel back = (VideoItemModel) result.getSerializableExtra("extra_news_item_model");
        assertEquals(video.getId(), back.getId());
        assertTrue(back.isLike());
    }

    @Test
    public void pushVariantOpensTheVideoByIdAndReportsThePushOnce() throws Exception {
        // The recommended list supplies the first video only for its id and title.
        QkdApi.video().fetchRecommend(1, 1, 0, "");
        video = ((VideoListResponse) t.await(VideoEvent.class, 29).data).getData().getItems().get(0);
        // Only the id is passed, with no model, so the title that appears must come from the page
        // loading the video by id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocialSmallVideoDetailForPushActivity.class)
                .putExtra("extra_news_video_id", video.getId())
                .putExtra("extra_news_id_only", true)
                .putExtra("extra_news_from", 8)
                .putExtra("extra_push_id", "p1");
        page = Robolectric.buildActivity(SocialSmallVideoDetailForPushActivity.class, open).setup().get();
        TextView title = page.findViewById(R.id.small_detail_title_tv);
        SocialTestSupport.waitFor("the pushed video", () -> video.getTitle().equals(title.getText().toString()));
        // Exactly one recorded report starts with reportPushOpen after the page has opened.
        assertEquals(1, ReportUtil.recorded().stream().filter(r -> r.startsWith("reportPushOpen")).count());
    }
}
