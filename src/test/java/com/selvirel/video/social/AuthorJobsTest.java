/*
 * Tests the social author home page against a backend server. Each test takes a real online author
 * from the social API, opens SocialAuthorHomeActivity through its route with only that author's
 * id, and waits for the page to fill its views from its own requests. onlineAuthor and open are
 * static because AuthorRulesTest reuses them. Backend answers arrive as SocialEvent objects, and
 * several requests share one code. Answers are therefore matched by the requestId that the API
 * call returned when the request was issued.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.social.view.activity.SocialAuthorHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the author page, opened through its route against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthorJobsTest {
    private final SocialTestSupport t = new SocialTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
        SocialTestSupport.appRoutes();
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    /**
     * This uses index 1 of the online list. AuthorRulesTest uses index 2, so the two classes look
     * at different authors.
     */
    private Author anAuthor() throws Exception {
        return onlineAuthor(t, 1);
    }

    /** An online member from the backend (the answer to this request: a page left by an earlier test may answer late). */
    static Author onlineAuthor(SocialTestSupport t, int index) throws Exception {
        // The requestId is read from the call's return value before waiting starts. Events with
        // the same code but another id are skipped, for example a late answer to a page from an
        // earlier test. The list must hold more than index items, or get throws
        // IndexOutOfBoundsException.
        int request = QkdApi.getSocialApi().requestTertiary().requestId;
        SocialEvent answer;
        do {
            answer = t.await(SocialEvent.class, 204);
        } while (answer.requestId != request);
        return ((OnlineListResponse) answer.data).getData().getItems().get(index);
    }

    /** Opens qkan://app/social_author_home with only the author's id; the rest must come from the backend. */
    static SocialAuthorHomeActivity open(String authorId, int newsFrom) {
        // Only the id is set on the Author passed in extra_social_author_info. Any name, count or
        // follow state on screen can therefore only come from the page's own backend requests.
        Author known = new Author();
        known.setId(authorId);
        Application app = RuntimeEnvironment.getApplication();
        Router.build("qkan://app/social_author_home").with("extra_social_author_info", known).with("extra_news_from", newsFrom).go(app);
        // Router.go is called with the application as context, so the start is recorded on the
        // application's shadow and read from there.
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SocialAuthorHomeActivity.class, started).setup().get();
    }

    /** Asks the backend for the author again (matched by request id: the page's own answers carry the same code). */
    private boolean followedInBackend(String authorId) throws Exception {
        // The answer is fetched fresh, so it shows the follow state stored by the backend,
        // whatever the page displays. The one-element array carries the matching event out of the
        // lambda, which cannot assign a local variable.
        int id = QkdApi.getSocialApi().requestSecondaryByTexts(authorId, null).requestId;
        SocialEvent[] reply = new SocialEvent[1];
        SocialTestSupport.waitFor("author info", () -> {
            // The events list is iterated only inside a synchronized block on the list itself,
            // here and in AuthorRulesTest.
            synchronized (t.events) {
                for (Object e : t.events) {
                    if (e instanceof SocialEvent && ((SocialEvent) e).requestId == id) {
                        reply[0] = (SocialEvent) e;
                        return true;
                    }
                }
            }
            return false;
        });
        return ((SocialAuthorInfoResponse) reply[0].data).getData().hasFollow();
    }

    @Test
    public void authorHomeOpensFromItsRouteAndShowsTheAuthorFromTheBackend() throws Exception {
        Author author = anAuthor();
        SocialAuthorHomeActivity page = open(author.getId(), 0);
        TextView name = page.findViewById(R.id.tv_author_name);
        // A matching name proves that the page's author request has answered. Only then is the
        // dynamic counter required to read 4.
        SocialTestSupport.waitFor("author info", () -> author.getNickname().equals(name.getText().toString()));
        assertEquals("4", ((TextView) page.findViewById(R.id.tv_author_dynamic)).getText().toString());
    }

    @Test
    public void followAndUnfollowFromTheAuthorHomeReachTheBackend() throws Exception {
        // The backend's sign-in result is round-tripped through Gson into a UserModel. AccountUtil
        // then holds a member without any login page, which the follow button needs; signed out,
        // it opens login instead.
        AccountUtil.getInstance().setUserModel(new Gson().fromJson(new Gson().toJson(t.backend.signInWithoutPhone("微信用户")), UserModel.class));
        Author author = anAuthor();
        SocialAuthorHomeActivity page = open(author.getId(), 0);
        TextView fans = page.findViewById(R.id.tv_author_fans);
        // Starting from 0 fans makes the counter checks exact: one follow must give 1, and the
        // backend must then report hasFollow true.
        SocialTestSupport.waitFor("author info", () -> "0".equals(fans.getText().toString()));

        View follow = page.findViewById(R.id.tv_author_attention);
        follow.performClick();
        // The follow button hides once the follow succeeds. Only after that are the fan count and
        // the backend state checked.
        SocialTestSupport.waitFor("followed", () -> follow.getVisibility() == View.GONE);
        assertEquals("1", fans.getText().toString());
        assertTrue(followedInBackend(author.getId()));

        // Unfollow lives in the popup that the more button shows. getLatestPopupWindow returns the
        // popup this click just opened.
        page.findViewById(R.id.img_author_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_attention).performClick();
        SocialTestSupport.waitFor("unfollowed", () -> follow.getVisibility() == View.VISIBLE);
        assertFalse(followedInBackend(author.getId()));
    }

    @Test
    public void authorHomeListsThePostsOfThatAuthor() throws Exception {
        Author author = anAuthor();
        SocialAuthorHomeActivity page = open(author.getId(), 0);
        RecyclerView list = page.findViewById(R.id.fresco_recycler_view);
        // The adapter is null until the page sets it, and its data stays empty until the posts
        // arrive. Both are checked before the cast.
        SocialTestSupport.waitFor("posts", () -> list.getAdapter() != null
                && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        @SuppressWarnings("unchecked")
        List<VideoItemModel> posts = ((BaseQuickAdapter<VideoItemModel, ?>) list.getAdapter()).getData();
        // There are three posts, and each must belong to the opened author.
        assertEquals(3, posts.size());
        for (VideoItemModel post : posts) {
            assertEquals(author.getId(), post.getAuthor().getId());
        }
    }
}
