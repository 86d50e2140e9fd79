package com.selvirel.video.social.view.fragment;

import android.app.Dialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.social.R;
import com.selvirel.video.social.SocialTestSupport;
import com.selvirel.video.social.widget.LikeCardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules under the HOME card jobs: a report needs a reason; a first match that names nobody leaves the cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardRulesTest {

    private final ImTestAccess t = new ImTestAccess();
    private final List<SocialEvent> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t.setUp();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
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

    private boolean answered(int type) {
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
        t.signInApp("13900000112");
        HomeLikeFragment fragment = new HomeLikeFragment();
        SocialTestSupport.host(fragment);
        SocialTestSupport.waitFor("cards", () -> name(fragment.mLikeCardView1).length() > 0);
        fragment.mLikeCardView1.getLikeButton().performClick();
        SocialTestSupport.waitFor("next card", () -> "阿杰".equals(name(fragment.mLikeCardView1)));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        SocialTestSupport.waitFor("first match answer", () -> answered(313));
        assertEquals("阿杰", name(fragment.mLikeCardView1));
        assertEquals("晴天", name(fragment.mLikeCardView2));
    }
}
