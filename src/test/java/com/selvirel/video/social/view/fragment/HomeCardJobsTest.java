/*
 * Runs whole HOME card flows against the backend through ImTestAccess: reporting a card, the first
 * match, and a mutual like that opens the match screen. It also checks the rules that a report
 * needs a reason and that an empty first match changes nothing. Every SocialEvent posted to the
 * default EventBus is collected in answers, and tests wait on it by event type. likedBy seeds a
 * like from another member toward the signed-in app member before the cards load. Each test signs
 * in with a different phone number.
 */
package com.selvirel.video.social.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.social.R;
import com.selvirel.video.social.SocialTestSupport;
import com.selvirel.video.social.view.activity.ChatMatchedActivity;
import com.selvirel.video.social.widget.LikeCardView;
import com.selvirel.video.social.widget.dialog.ReportDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HOME cards' report button, the first match and the match screen of a mutual like, signed in by SMS. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardJobsTest {

    private final ImTestAccess t = new ImTestAccess();
    private final List<SocialEvent> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t.setUp();
        SocialTestSupport.appRoutes();
        // Fresco is initialized once per process; the guard keeps every test after the first from
        // initializing it again.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        // Registered after the support is set up and unregistered before it is torn down, so
        // answers only collects events of the running test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        t.tearDown();
    }

    @Subscribe
    public void onEvent(SocialEvent event) {
        answers.add(event);
    }

    private static String name(LikeCardView card) {
        return card.getNicknameTextView().getText().toString();
    }

    private HomeLikeFragment cards() throws Exception {
        HomeLikeFragment fragment = new HomeLikeFragment();
        SocialTestSupport.host(fragment);
        // Cards count as loaded once the front card names 小鹿.
        SocialTestSupport.waitFor("cards", () -> "小鹿".equals(name(fragment.mLikeCardView1)));
        return fragment;
    }

    /** A seeded member (by nickname) likes the app's member from its own device. */
    @SuppressWarnings("unchecked")
    private void likedBy(String nickname) throws Exception {
        // Looks the member up by nickname in the first page of eight recommended users; if the
        // name appears twice the last match wins, and if it is missing, memberId stays null.
        Map<String, Object> page = (Map<String, Object>) t.call("socrecommend/getUserList", "page", "1", "page_size", "8").get("data");
        String memberId = null;
        for (Map<String, Object> user : (List<Map<String, Object>>) page.get("items")) {
            if (nickname.equals(user.get("nickname"))) {
                memberId = (String) user.get("id");
            }
        }
        // Signs in on the backend as that member and sends a like with status 2 toward the app
        // member's id, so the app member is already liked when its cards load.
        String token = (String) t.backend.signInAs(memberId).get("token");
        t.call("soclike/like", "token", token, "target_id", AccountUtil.getInstance().getUserModel().getMemberId(), "status", "2");
    }

    @Test
    public void reportOnACardSendsTheCheckedReasonAndShowsTheAnswer() throws Exception {
        t.signInApp("13900000101");
        HomeLikeFragment fragment = cards();
        fragment.mLikeCardView1.getReportButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReportDialog);
        CheckBox reason = dialog.findViewById(R.id.cb_1);
        // A reason must be checked first: without one, the done button sends nothing, as
        // reportClosedWithoutAReasonSendsNothing checks.
        reason.setChecked(true);
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(fragment.getString(R.string.report_action_success), ShadowToast.getTextOfLatestToast());
        // The toast shows at once, but the backend answer comes later; only the first collected
        // event of type 314 is judged, and it must be a success with code 0.
        SocialTestSupport.waitFor("report answer", () -> {
            for (SocialEvent e : answers) {
                if (e.type == 314) {
                    return e.success && e.code == 0;
                }
            }
            return false;
        });
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void firstMatchBringsAMemberWhoLikesTheMemberAsTheNextCard() throws Exception {
        t.signInApp("13900000102");
        likedBy("老周");
        HomeLikeFragment fragment = cards();
        fragment.mLikeCardView1.getLikeButton().performClick();
        SocialTestSupport.waitFor("next card", () -> "阿杰".equals(name(fragment.mLikeCardView1)));
        assertEquals("晴天", name(fragment.mLikeCardView2));
        // the first like asks for the first match 20 to 60 seconds later
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The first match puts the member who liked the app member into the back card, not the
        // front.
        SocialTestSupport.waitFor("first match card", () -> "老周".equals(name(fragment.mLikeCardView2)));
        // Skipping the front card brings that match card forward.
        fragment.mLikeCardView1.getDislikeButton().performClick();
        SocialTestSupport.waitFor("match card in front", () -> "老周".equals(name(fragment.mLikeCardView1)));
    }

    @Test
    public void mutualLikeOpensTheMatchScreenOverTheMainScreenWithTheMatchMessage() throws Exception {
        t.signInApp("13900000103");
        likedBy("小鹿");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        IMManager im = IMManager.getInstance();
        ImTestAccess.waitFor(im::isLoggedIn);
        HomeLikeFragment home = (HomeLikeFragment) main.get().getSupportFragmentManager().findFragmentByTag("fragment_video");
        SocialTestSupport.waitFor("cards", () -> "小鹿".equals(name(home.mLikeCardView1)));
        // Drops activities started while the main screen set up, so the next started activity can
        // only come from the like.
        shadowOf(main.get()).clearNextStartedActivities();

        home.mLikeCardView1.getLikeButton().performClick();
        SocialTestSupport.waitFor("match screen", () -> {
            // Each poll idles the main looper one second, so delayed work posted to it gets to run
            // between checks.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(main.get()).peekNextStartedActivity() != null;
        });
        Intent matched = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChatMatchedActivity.class.getName(), matched.getComponent().getClassName());
        assertEquals("c1000", matched.getStringExtra("peer_uid"));
        assertEquals("小鹿", matched.getStringExtra("peer_name"));
        // the match message is the newest of the conversation with 小鹿, on both sides
        assertEquals(56.0, newest(t.pull(t.myChatId())).get("type"));
        assertEquals(56.0, newest(t.pull("c1000")).get("type"));
        // On the app side the match message counts as one unread message in the conversation with
        // c1000.
        assertEquals(1, im.getUnReadCount("c1000"));
        main.pause().stop().destroy();
    }

    private static Map<String, Object> newest(List<Map<String, Object>> messages) {
        // Takes the last message; an empty list throws.
        return messages.get(messages.size() - 1);
    }

    // the rules under these jobs: a report needs a reason; a first match that names nobody leaves the cards

    private boolean answered(int type) {
        // True when any collected event has this type, whether it succeeded or not.
        for (SocialEvent e : answers) {
            if (e.type == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportClosedWithoutAReasonSendsNothing() throws Exception {
        t.signInApp("13900000111");
        HomeLikeFragment fragment = new HomeLikeFragment();
        SocialTestSupport.host(fragment);
        SocialTestSupport.waitFor("cards", () -> name(fragment.mLikeCardView1).length() > 0);
        fragment.mLikeCardView1.getReportButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_done).performClick();
        assertTrue(!dialog.isShowing());
        // a later answer of the same client arrives after the report would have
        fragment.mLikeCardView1.getDislikeButton().performClick();
        SocialTestSupport.waitFor("skip answer", () -> answered(312));
        assertTrue(!answered(314));
    }

    @Test
    public void firstMatchWithNobodyWhoLikesTheMemberLeavesTheCards() throws Exception {
        // There is no likedBy here, so no member likes this one and the first match has nobody to
        // bring.
        t.signInApp("13900000112");
        HomeLikeFragment fragment = new HomeLikeFragment();
        SocialTestSupport.host(fragment);
        SocialTestSupport.waitFor("cards", () -> name(fragment.mLikeCardView1).length() > 0);
        fragment.mLikeCardView1.getLikeButton().performClick();
        SocialTestSupport.waitFor("next card", () -> "阿杰".equals(name(fragment.mLikeCardView1)));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Waits for the first-match answer of type 313, then checks that both cards are still the
        // ones left after the like.
        SocialTestSupport.waitFor("first match answer", () -> answered(313));
        assertEquals("阿杰", name(fragment.mLikeCardView1));
        assertEquals("晴天", name(fragment.mLikeCardView2));
    }
}
