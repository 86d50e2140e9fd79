/*
 * Checks three rules around the main screen's startup against a local backend: a skipped splash ad
 * leaves the Home post card unshown and still loaded, a main screen started with the "video" tab
 * holds one home fragment, and a guest's social request answered with "sign in first" posts only a
 * SocialEvent. The test subscribes itself to a fresh default EventBus in setUp and records every
 * EBSessionTimeOutEvent and SocialEvent in events. tearDown unregisters it first, then clears the
 * card list, destroys the one main screen a test may build and stops the backend.
 */
package com.selvirel.video.qkdbase.push;

import android.app.Dialog;
import android.content.Intent;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.config.PostCardManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.PostCardDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules under the startup jobs: a skipped splash ad shows no Home post card; a tab given to a new main screen is one page; "sign in first" to a guest ends no session. */
@RunWith(RobolectricTestRunner.class)
public class MainStartupRulesTest {

    private BackendServer backend;
    private ActivityController<MainActivity> main;
    /**
     * Both event types go into one list in arrival order, so the guest test can check what came
     * first and how many arrived.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        com.selvirel.sdk.SdkTestSupport.restartProcess();
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ColdStartManager.getInstance().release();
        // Registering after the static default is cleared puts the test on the new bus that the
        // app code will also get.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering first stops events raised while the screen is destroyed from reaching the
        // list.
        EventBus.getDefault().unregister(this);
        DialogManager.getInstance().clearCardList();
        if (main != null) {
            main.pause().stop().destroy();
        }
        backend.stop();
    }

    @Subscribe
    public void onEvent(EBSessionTimeOutEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(SocialEvent event) {
        events.add(event);
    }

    @Test
    public void skippedSplashAdShowsNoHomePostCard() throws Exception {
        backend.addSplashAd(PushAndStartupJobsTest.PNG, "https://ad.example/landing");
        backend.addPostCard("Home", PushAndStartupJobsTest.PNG, "qkan://app/web_activity?extra_web_url=https%3A%2F%2Fcard.example");
        PushAndStartupJobsTest.fetchColdStartConfig();
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Right after setup() the latest dialog is the splash, whose cover request has already
        // been made.
        Dialog splash = ShadowDialog.getLatestDialog();
        Object viewRoot = ReflectionHelpers.callInstanceMethod(splash.getWindow().getDecorView(), "getViewRootImpl");
        // The hidden view-root method marks the splash window's app as visible, so the dialog's
        // views are handled as shown.
        ReflectionHelpers.callInstanceMethod(viewRoot, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // A live reference to PostCardManager's private map; the Home card must be loaded before
        // the skip for the test to mean anything.
        Map<String, ?> loaded = ReflectionHelpers.getField(PostCardManager.getInstance(), "cards");
        PushAndStartupJobsTest.idleUntil(() -> loaded.containsKey("Home"));
        AbstractDraweeController controller = (AbstractDraweeController) ((SimpleDraweeView) splash.findViewById(R.id.img_cpc_ad_cover)).getController();
        ControllerListener<Object> listeners = ReflectionHelpers.callInstanceMethod(controller, "getControllerListener");
        // Calling the cover controller's listener directly stands for the cover image arriving,
        // which starts the countdown without waiting on the backend.
        listeners.onFinalImageSet(controller.getId(), null, null);

        // The skip ends the splash before its countdown can show the Home card.
        splash.findViewById(R.id.tv_ad_skip).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!splash.isShowing());
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof PostCardDialog));
        // The card stays in the map because it was never shown.
        assertTrue(loaded.containsKey("Home"));
    }

    @Test
    public void mainScreenStartedWithATabHoldsOnePageOfIt() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "video")).setup();
        ShadowLooper.idleMainLooper();
        // Counts fragments tagged "fragment_video"; one shows the tab from the intent was not
        // added a second time.
        long homes = main.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> "fragment_video".equals(fragment.getTag())).count();
        assertEquals(1, homes);
    }

    @Test
    public void signInFirstToAGuestEndsNoSession() throws Exception {
        // No member is signed in here, so the request is made as a guest.
        QkdApi.getSocialApi().requestSeptenary();
        PushAndStartupJobsTest.idleUntil(() -> !events.isEmpty());
        SocialEvent answer = (SocialEvent) events.get(0);
        // The recorded answer is a SocialEvent with the type and code the rule expects.
        assertEquals(313, answer.type);
        assertEquals(-125, answer.code);
        // Idling after the first event gives any later event time to arrive; a size of one shows
        // no EBSessionTimeOutEvent followed.
        ShadowLooper.idleMainLooper();
        assertEquals(1, events.size());
    }
}
