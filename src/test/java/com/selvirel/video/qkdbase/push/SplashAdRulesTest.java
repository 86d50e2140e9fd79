/*
 * Robolectric tests of SplashHelper.showSplashAd on a plain Activity, with the local backend
 * serving splash-ad entries that a cold-start config fetch loads first. The test registers itself
 * on EventBus and collects each SplashAdEvent's showing flag, so the end of a splash is checked as
 * exactly one false event. The cover image's load result is simulated by calling the Fresco
 * controller listener directly, rather than waiting for a real download.
 */
package com.selvirel.video.qkdbase.push;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.splash.SplashHelper;
import com.selvirel.video.qkdbase.event.SplashAdEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash ad's ends: skip, a picture that fails, no ad configured; several ads in turn. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdRulesTest {

    private BackendServer backend;
    private Activity activity;
    /**
     * Showing flags in arrival order; each ended splash is expected to add exactly one entry.
     */
    private final List<Boolean> splashEvents = new ArrayList<>();

    /**
     * Receives events only while registered in setUp; tearDown unregisters it so later tests'
     * events do not reach this instance.
     */
    @Subscribe
    public void onSplashAdEvent(SplashAdEvent event) {
        splashEvents.add(event.showing);
    }

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        // A plain Activity is enough as the window that hosts the splash dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // dialogs left open would be closed by a later test's main screen, after this test's window is gone
        DialogManager.getInstance().clearCardList();
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    /**
     * Adds one ad with a PNG and a click URL, fetches the cold-start config so the ad is known,
     * then shows it; the latest shadow dialog is the splash, or null if nothing was shown.
     */
    private Dialog showSplash() throws InterruptedException {
        backend.addSplashAd(PushAndStartupJobsTest.PNG, "https://ad.example/x");
        PushAndStartupJobsTest.fetchColdStartConfig();
        new SplashHelper().showSplashAd(activity);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The controller listener is read by reflection, so tests can call onFailure or
     * onFinalImageSet themselves and stand in for Fresco finishing the load.
     */
    private static ControllerListener<Object> coverListeners(Dialog dialog) {
        SimpleDraweeView cover = dialog.findViewById(R.id.img_cpc_ad_cover);
        return ReflectionHelpers.callInstanceMethod(cover.getController(), "getControllerListener");
    }

    @Test
    public void skipEndsTheSplashAtOnceEvenBeforeThePictureCame() throws Exception {
        Dialog dialog = showSplash();
        assertTrue(AdManager2.getInstance().isSplashShowing());
        // Clicked before onFinalImageSet, so skip must work even while the picture is still
        // loading.
        dialog.findViewById(R.id.tv_ad_skip).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(AdManager2.getInstance().isSplashShowing());
        assertEquals(1, splashEvents.size());
        assertFalse(splashEvents.get(0));
    }

    @Test
    public void aPictureThatFailsEndsTheSplash() throws Exception {
        Dialog dialog = showSplash();
        SimpleDraweeView cover = dialog.findViewById(R.id.img_cpc_ad_cover);
        // A failure reported for the cover's own controller id must close the dialog and clear the
        // showing state.
        coverListeners(dialog).onFailure(((AbstractDraweeController) cover.getController()).getId(), new RuntimeException("404"));
        assertFalse(dialog.isShowing());
        assertFalse(AdManager2.getInstance().isSplashShowing());
        assertEquals(1, splashEvents.size());
    }

    @Test
    public void aTapOnTheAdEndsTheSplashOnce() throws Exception {
        Dialog dialog = showSplash();
        SimpleDraweeView cover = dialog.findViewById(R.id.img_cpc_ad_cover);
        // The picture is marked as set, 2500 ms pass, then the cover is tapped and 2 s more pass;
        // the tap and any timer together must still end the splash only once.
        coverListeners(dialog).onFinalImageSet(((AbstractDraweeController) cover.getController()).getId(), null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        cover.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, splashEvents.size());
    }

    @Test
    public void severalAdsAreShownInTurnAndTheLastIsFollowedByTheFirst() throws Exception {
        // Two ads; three starts are expected to show ad 1, ad 0, then ad 1 again, so the first
        // start shows the ad that was added second.
        backend.addSplashAd(PushAndStartupJobsTest.PNG, "https://ad.example/0");
        backend.addSplashAd(PushAndStartupJobsTest.PNG, "https://ad.example/1");
        PushAndStartupJobsTest.fetchColdStartConfig();
        List<String> shown = new ArrayList<>();
        for (int start = 0; start < 3; start++) {
            new SplashHelper().showSplashAd(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.img_cpc_ad_cover).performClick();
            // Tapping the cover opens the ad's URL as extra_web_url; skip then closes this round's
            // dialog before the next start.
            shown.add(shadowOf(activity).getNextStartedActivity().getStringExtra("extra_web_url"));
            dialog.findViewById(R.id.tv_ad_skip).performClick();
        }
        assertEquals(Arrays.asList("https://ad.example/1", "https://ad.example/0", "https://ad.example/1"), shown);
    }

    @Test
    public void noAdConfiguredShowsNothing() throws Exception {
        // The config is fetched with no ad added: the latest dialog stays null and the splash is
        // not marked as showing.
        PushAndStartupJobsTest.fetchColdStartConfig();
        Dialog before = ShadowDialog.getLatestDialog();
        new SplashHelper().showSplashAd(activity);
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(before);
        assertFalse(AdManager2.getInstance().isSplashShowing());
    }
}
