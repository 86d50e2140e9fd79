/*
 * Robolectric tests of the small-video detail page against the fake backend held by
 * SocialTestSupport. Each test may sign a member in, then calls open() to fetch the first
 * recommended video and build the detail activity on it. It then drives a double tap, a share
 * result or a follow click. It checks the outcome through the collected bus events, the backend's
 * posts, the page's views, the next started activity or the latest toast. setUp must run first so
 * the support's state and a connected network exist. open() must run after any sign-in, because it
 * clears the events the tests assert on.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.service.VideoService;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.social.view.activity.SocialSmallVideoDetailActivity;
import com.selvirel.video.social.view.fragment.SocialSmallVideoDetailFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the detail pager's actions: a double tap only ever likes, delete and follow gates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DetailRulesTest {
    /**
     * Shared support that owns the fake backend, the list of collected bus events and the awaiting
     * helpers; setUp and tearDown only delegate to it.
     */
    private final SocialTestSupport t = new SocialTestSupport();
    private FragmentActivity page;
    /**
     * The first recommended item, set by open() and reused by the tests for its id and title.
     */
    private VideoItemModel video;

    @Before
    public void setUp() throws Exception {
        t.setUp();
        // Gives the shadowed ConnectivityManager an active, connected Wi-Fi network, so code on
        // the page that checks connectivity sees one.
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

    /**
     * Builds a UserModel from the backend's sign-in answer by serialising the map to JSON and
     * parsing it back, so the map's keys must match the model's JSON field names.
     */
    private void signIn(java.util.Map<String, Object> member) {
        Gson gson = new Gson();
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(member), UserModel.class));
    }

    private void open() throws Exception {
        QkdApi.video().fetchRecommend(1, 1, 0, "");
        // Waits for the VideoEvent of type 29 that the fetch posts and takes the first item; an
        // empty list throws IndexOutOfBoundsException here.
        video = ((VideoListResponse) t.await(VideoEvent.class, 29).data).getData().getItems().get(0);
        // The extra keys and the value 33 are what the activity reads to know its item and where
        // it was opened from.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocialSmallVideoDetailActivity.class)
                .putExtra("extra_news_item_model", video).putExtra("extra_news_from", 33);
        page = Robolectric.buildActivity(SocialSmallVideoDetailActivity.class, open).setup().get();
        TextView title = page.findViewById(R.id.small_detail_title_tv);
        // The title view showing the video's own title proves the page has bound this item.
        SocialTestSupport.waitFor("the video's page", () -> video.getTitle().equals(title.getText().toString()));
        // Opening posts a further VideoEvent of type 3; awaiting it before clearing keeps it out
        // of the events the tests inspect.
        t.await(VideoEvent.class, 3);
        t.events.clear();
    }

    /**
     * Sends two down/up pairs at the same point, 100 ms apart, each press lasting 40 ms; with at =
     * 5000 the downs fall at 5000 and 5100 and the ups at 5040 and 5140.
     */
    private void doubleTap(long at) {
        View pager = page.findViewById(R.id.layout_video_vertical_viewpager);
        for (int i = 0; i < 2; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(at + i * 100, at + i * 100, MotionEvent.ACTION_DOWN, 300, 600, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(at + i * 100, at + i * 100 + 40, MotionEvent.ACTION_UP, 300, 600, 0));
        }
    }

    @Test
    public void aSecondDoubleTapNeverTakesTheLikeBack() throws Exception {
        signIn(t.backend.signInWithoutPhone("微信用户"));
        open();
        doubleTap(SystemClock.uptimeMillis());
        // The first double tap must bring a successful SocialEvent of type 22 from the backend.
        assertTrue(t.await(SocialEvent.class, 22).success);
        // Starting 1000 ms later keeps this second pair apart from the first, so it counts as a
        // new double tap.
        doubleTap(SystemClock.uptimeMillis() + 1000);
        SocialTestSupport.waitFor("idle", () -> true);
        assertTrue(page.findViewById(R.id.small_detail_like).isSelected());
        assertEquals("1赞", ((TextView) page.findViewById(R.id.small_detail_like)).getText().toString());
        // No SocialEvent of type 22 or 23 may remain among the collected events, so the second
        // double tap sent no request of either kind.
        assertFalse(t.events.stream().anyMatch(e -> e instanceof SocialEvent && (((SocialEvent) e).type == 22 || ((SocialEvent) e).type == 23)));
    }

    @Test
    public void anotherMembersVideoIsNotDeletedAndNoListDropsIt() throws Exception {
        signIn(t.backend.signInWithoutPhone("微信用户"));
        open();
        // The activity's first fragment is the detail fragment, whose share callback is called
        // directly below.
        SocialSmallVideoDetailFragment detail = (SocialSmallVideoDetailFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Feeds the share result that the share menu would deliver, with the value 11 and a body
        // carrying this video's id.
        detail.onShareResult("video", 0, 11, null, new BusinessBody().id(video.getId()), null);
        // The delete request gets an answer, a VideoEvent of the delete type with data.
        assertTrue(t.await(VideoEvent.class, VideoService.DELETE_TYPE).data != null);
        SocialTestSupport.waitFor("idle", () -> true);
        assertFalse(t.events.stream().anyMatch(e -> e instanceof DislikeEvent));
        // The post belongs to another member, so it stays on the backend and no list is told to
        // drop it.
        assertTrue(t.backend.hasPost(video.getId()));
    }

    @Test
    public void followWhileSignedOutOpensTheLoginAndHintsWhenItClosesUnsigned() throws Exception {
        // Registers the user module with the router, so the follow click can reach the login page.
        Router.initialize(new Configuration.Builder().registerModules("module_qkduser").build());
        // Nobody is signed in here, unlike the other tests.
        open();
        page.findViewById(R.id.tv_attention).performClick();
        SocialTestSupport.waitFor("idle", () -> true);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The login page closing with nobody signed in must leave the follow hint as the latest
        // toast.
        EventBus.getDefault().post(new LoginClosedEvent());
        assertEquals("登录后关注该作者", ShadowToast.getTextOfLatestToast());
    }
}
