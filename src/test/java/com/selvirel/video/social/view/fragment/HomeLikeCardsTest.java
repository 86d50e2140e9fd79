package com.selvirel.video.social.view.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.LikeUserListResponse;
import com.selvirel.sdk.social.model.LikeUserModel;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.widget.dialog.base.HomeLikeLimitDialog;
import com.selvirel.video.social.SocialTestSupport;
import com.selvirel.video.social.widget.LikeCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The HOME tab's like cards against the backend replacement: cards, like, skip, first match, limit. */
@RunWith(RobolectricTestRunner.class)
public class HomeLikeCardsTest {

    private final SocialTestSupport t = new SocialTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
        Gson gson = new Gson();
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("微信用户")), UserModel.class));
    }

    @After
    public void tearDown() {
        t.tearDown();
        // The signed-in member lives in process memory; later tests start signed out.
        AccountUtil.getInstance().clearAccountInfo();
    }

    private static String name(LikeCardView card) {
        return card.getNicknameTextView().getText().toString();
    }

    /** The answer to this request (the page's own requests answer under the same type). */
    private Object answer(EMRequest request) throws Exception {
        while (true) {
            SocialEvent event = t.await(SocialEvent.class, -1);
            if (event.requestId == request.requestId) {
                return event.data;
            }
        }
    }

    /** The users the backend still offers this member as cards. */
    private List<LikeUserModel> offered() throws Exception {
        LikeUserListResponse response = (LikeUserListResponse) answer(QkdApi.getSocialApi().requestByIds(1, 8));
        return response.getData().getUsers();
    }

    private static boolean offers(List<LikeUserModel> users, String nickname) {
        for (LikeUserModel user : users) {
            if (nickname.equals(user.getNickname())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void cardsLikeSkipFirstMatchAndLimit() throws Exception {
        HomeLikeFragment fragment = new HomeLikeFragment();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SocialTestSupport.waitFor("cards", () -> name(fragment.mLikeCardView1).length() > 0);
        String first = name(fragment.mLikeCardView1);
        String second = name(fragment.mLikeCardView2);
        assertEquals("小鹿", first);
        assertEquals("阿杰", second);
        // The first cards bring the swipe guide, once.
        boolean guide = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            guide |= f instanceof HomeCardSwipeGuideFragment;
        }
        assertTrue(guide);

        // Like: the back card comes forward and the backend no longer offers the liked user.
        fragment.mLikeCardView1.getLikeButton().performClick();
        SocialTestSupport.waitFor("next card", () -> second.equals(name(fragment.mLikeCardView1)));
        assertEquals("晴天", name(fragment.mLikeCardView2));
        assertFalse(offers(offered(), first));
        assertTrue(ReportUtil.recorded().toString().contains("card_like"));

        // Skip: the next user comes forward; the skipped one is still offered.
        fragment.mLikeCardView1.getDislikeButton().performClick();
        SocialTestSupport.waitFor("card after skip", () -> "晴天".equals(name(fragment.mLikeCardView1)));
        List<LikeUserModel> left = offered();
        assertTrue(offers(left, second));

        // The first like asks for a first match 20 to 60 seconds later.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        t.await(SocialEvent.class, 313);
        assertTrue(ReportUtil.recorded().toString().contains("first_match"));

        // Past the daily like limit the limit dialog shows and the card still moves on.
        for (int i = 0; i < 19; i++) {
            answer(QkdApi.getSocialApi().requestByTextIntFlag(left.get(0).getId(), 1, true));
        }
        fragment.mLikeCardView1.getLikeButton().performClick();
        SocialTestSupport.waitFor("limit dialog", () -> ShadowDialog.getLatestDialog() instanceof HomeLikeLimitDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse("晴天".equals(name(fragment.mLikeCardView1)));
        dialog.dismiss();
        host.pause().stop().destroy();
    }
}
