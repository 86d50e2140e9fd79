/*
 * Drives the like-card presenter against a recording fake view and checks two rules: which members
 * become cards, and that only a signed-in member's first like produces a first_match report. Each
 * test builds a fresh presenter over the support's backend. Cards count as loaded once the fake
 * view has recorded two users. Report counts are read from ReportUtil's recorded list.
 */
package com.selvirel.video.social.presenter.impl;

import com.google.gson.Gson;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.model.LikeUserModel;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.social.SocialTestSupport;
import com.selvirel.video.social.view.IHomeLikeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The like-card presenter's rules: which users become cards, and when the first match is asked for. */
@RunWith(RobolectricTestRunner.class)
public class HomeLikeRulesTest {

    private final SocialTestSupport t = new SocialTestSupport();
    private final List<LikeUserModel> shown = new ArrayList<>();
    /**
     * Records every non-null user passed to showCurrentUser or showNextUser, in call order, so
     * shown.get(0) is the first card the presenter put up; the other callbacks are ignored.
     */
    private final IHomeLikeView view = new IHomeLikeView() {
        @Override public void showCurrentUser(LikeUserModel user, boolean refresh) { if (user != null) shown.add(user); }
        @Override public void showNextUser(LikeUserModel user, boolean loading) { if (user != null) shown.add(user); }
        @Override public void showVideos(boolean refresh, List<VideoItemModel> items) { }
        @Override public void onNoMoreVideos() { }
        @Override public void showAvatarGuide(int count) { }
        @Override public void onLoadVideosFailed() { }
        @Override public void showToast(String tip) { }
        @Override public void showCardClickGuide() { }
    };
    private HomeLikePresenter presenter;

    @Before
    public void setUp() throws Exception {
        t.setUp();
        presenter = new HomeLikePresenter(view);
    }

    @After
    public void tearDown() {
        // The presenter is destroyed before the support is torn down, so it stops its work while
        // the backend it talks to still exists.
        presenter.onDestroy();
        t.tearDown();
        // The signed-in member lives in process memory; later tests start signed out.
        AccountUtil.getInstance().clearAccountInfo();
    }

    private void signIn() {
        Gson gson = new Gson();
        // Round-trips the backend's sign-in result through JSON to turn it into the UserModel the
        // account holder stores.
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("微信用户")), UserModel.class));
    }

    private void loadCards() throws Exception {
        presenter.loadLikeUsers();
        // Polls until two users have been recorded, the front and the back card, so tests may
        // index shown at 0 and 1.
        SocialTestSupport.waitFor("cards", () -> shown.size() >= 2);
    }

    /**
     * Earlier reports stay in the list, so tests compare this count with the one taken before
     * their own actions.
     */
    private int firstMatchRequests() {
        int n = 0;
        for (String r : ReportUtil.recorded()) {
            if (r.startsWith("first_match")) n++;
        }
        return n;
    }

    @Test
    public void membersWithoutVideosAreNoCards() throws Exception {
        // A member with this nickname is signed in first and then replaced by the app member, so
        // it is only another member on the backend, and it must not become a card.
        t.backend.signInWithoutPhone("没有视频");
        signIn();
        loadCards();
        for (LikeUserModel user : shown) {
            assertFalse(user.getNickname(), "没有视频".equals(user.getNickname()));
        }
        assertEquals("小鹿", shown.get(0).getNickname());
    }

    @Test
    public void onlyTheFirstLikeOfASignedInMemberAsksForAMatch() throws Exception {
        loadCards();
        int before = firstMatchRequests();
        // Signed out, a like goes out but no match is asked for.
        presenter.likeUser(shown.get(0), true);
        // Idling the main looper 60 seconds lets any delayed first-match request run before the
        // count is read.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(before, firstMatchRequests());

        signIn();
        // A skip is no like; then the first like asks once, later likes do not.
        presenter.likeUser(shown.get(0), false);
        presenter.likeUser(shown.get(0), true);
        presenter.likeUser(shown.get(1), true);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(before + 1, firstMatchRequests());
    }
}
