/*
 * Drives the main screen's startup work against a local backend under Robolectric: the version
 * check with its update dialog, the Home post card that follows the splash ad, and the
 * session-timeout dialog after the member signs in elsewhere. Each test begins with a restarted
 * SDK process, a fresh backend that the SDK is pointed at, a cleared default EventBus and a
 * released cold-start state, so nothing left by earlier tests in the same JVM answers. Main
 * screens built by main() are kept in mains and torn down after the test, together with the dialog
 * card list, the account and the backend. Waits go through PushAndStartupJobsTest.idleUntil, which
 * runs the main looper while backend replies arrive on other threads.
 */
package com.selvirel.video.qkdbase.push;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.splash.SplashDialog;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.PostCardDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.social.view.fragment.HomeLikeFragment;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's startup jobs: the version check after the first guide, the Home post card after the splash ad, the session timeout. */
@RunWith(RobolectricTestRunner.class)
public class MainStartupJobsTest {

    private BackendServer backend;
    /**
     * Every controller that main() builds goes here and tearDown destroys each one, so a test that
     * ends a screen early removes it from this list first.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    private MainActivity main() {
        // setup() takes the activity through create, start and resume with an empty intent; the
        // controller is kept so tearDown can destroy the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        mains.add(controller);
        return controller.get();
    }

    @Before
    public void setUp() throws Exception {
        com.selvirel.sdk.SdkTestSupport.restartProcess();
        backend = BackendServer.start();
        // The base URL is only known once the backend has started, so the override must follow
        // start().
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        // With the static default set to null, the next EventBus.getDefault() builds a new bus,
        // which drops subscribers left by main screens of earlier tests.
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // An earlier main screen may have left the cold start marked done, which would skip the
        // startup jobs these tests wait for.
        ColdStartManager.getInstance().release();
    }

    @After
    public void tearDown() {
        // Queued or open cards are dropped before the screens are destroyed, so a later test's
        // main screen does not show or close them.
        DialogManager.getInstance().clearCardList();
        for (ActivityController<MainActivity> controller : mains) {
            controller.pause().stop().destroy();
        }
        // Clearing the account makes the next test start signed out.
        AccountUtil.getInstance().clearAccountInfo();
        backend.stop();
    }

    /** Signs in through the app's account client with the SMS code the backend sent. */
    private void signInBySms(String telephone) throws Exception {
        QkdApi.getAccountApi().getSmsCaptcha(telephone, "7", "", "");
        // The code is read from the backend only once it has been recorded, so login() is never
        // given a null captcha; login counts as done when the account reports isLogin().
        PushAndStartupJobsTest.idleUntil(() -> backend.lastSmsCode(telephone) != null);
        QkdApi.getAccountApi().login(telephone, backend.lastSmsCode(telephone), "", 2);
        PushAndStartupJobsTest.idleUntil(() -> AccountUtil.getInstance().isLogin());
    }

    @Test
    public void versionCheckRunsOnTheStartAfterTheFirstGuideAndShowsTheUpdateDialog() throws Exception {
        // The backend announces version 99, which the update check is expected to treat as newer,
        // with the message the dialog must show.
        backend.setLatestVersion(99, "新版本");
        signInBySms("13900000201");
        main();
        // the first start shows the first guide (the home guide) and marks it
        PushAndStartupJobsTest.idleUntil(() -> PostCardManager.homeGuideShown);
        // On the first start the guide is shown in place of the update dialog.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // The screen is removed from mains as it is destroyed, so tearDown does not destroy it a
        // second time.
        mains.remove(0).pause().stop().destroy();
        DialogManager.getInstance().clearCardList();
        // Without the reset, getLatestDialog() could still return a dialog from the first start
        // and satisfy the next wait early.
        ShadowDialog.reset();

        // from the next start on, the start checks the version
        ColdStartManager.getInstance().release();
        main();
        PushAndStartupJobsTest.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message text is the one the backend was given.
        assertEquals("新版本", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homePostCardShowsOnceWhenTheSplashAdCountdownEnds() throws Exception {
        backend.addSplashAd(PushAndStartupJobsTest.PNG, "https://ad.example/landing");
        backend.addPostCard("Home", PushAndStartupJobsTest.PNG, "qkan://app/web_activity?extra_web_url=https%3A%2F%2Fcard.example");
        PushAndStartupJobsTest.fetchColdStartConfig();
        // an earlier start marked the first guide and loaded the cards, so the HOME tab's switch finds the card
        SpUtil.put("key_show_first_guide", true);
        // A live reference to PostCardManager's private map; later reads see the card being added
        // on load and removed once it is shown.
        Map<String, ?> loaded = ReflectionHelpers.getField(PostCardManager.getInstance(), "cards");
        PostCardManager.getInstance().load();
        PushAndStartupJobsTest.idleUntil(() -> loaded.containsKey("Home"));
        main();
        // the splash's cover arrives from the backend and starts its countdown, whose end shows the card
        PushAndStartupJobsTest.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PostCardDialog);
        // Five more seconds of looper time give any second card a chance to appear before the
        // count is checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The first shown dialog is the splash, now closed; exactly one post card followed it and
        // is still showing.
        assertTrue(shown.get(0) instanceof SplashDialog);
        assertTrue(!shown.get(0).isShowing());
        assertEquals(1, shown.stream().filter(dialog -> dialog instanceof PostCardDialog).count());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The Home card leaves the map once it has been shown, so it cannot be shown again.
        assertTrue(!loaded.containsKey("Home"));
    }

    @Test
    public void signInElsewhereEndsTheSessionWithTheTimeoutDialogWhoseButtonOpensLogin() throws Exception {
        signInBySms("13900000202");
        MainActivity main = main();
        // The home tab's fragment is found by its tag; its first like card shows once the
        // backend's data has filled the nickname.
        HomeLikeFragment home = (HomeLikeFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_video");
        LikeCardView card = home.getView().findViewById(com.selvirel.video.social.R.id.like_card_view_1);
        PushAndStartupJobsTest.idleUntil(() -> card.getNicknameTextView().getText().length() > 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        // the same member signs in on another phone: the backend forgets this device's token
        backend.signInAs(AccountUtil.getInstance().getUserModel().getMemberId());

        // The like request carries the token the backend no longer knows; its rejection is what
        // ends the session and shows the dialog.
        card.getLikeButton().performClick();
        PushAndStartupJobsTest.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SessionTimeoutAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SessionTimeoutAlertDialog);
        // The member is already signed out before the dialog's button is pressed.
        assertTrue(!AccountUtil.getInstance().isLogin());
        // Earlier starts are cleared so the next started activity is the one the button opens.
        shadowOf(main).clearNextStartedActivities();
        dialog.findViewById(R.id.tv_comfirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
