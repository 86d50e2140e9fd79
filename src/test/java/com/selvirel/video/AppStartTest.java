/*
 * Checks under Robolectric that the application's start chain runs. The runner builds the
 * manifest's application and calls its onCreate before the test. The test then checks the global
 * state it left, resolves a route, opens a page and sends memory callbacks.
 */
package com.selvirel.video;

import android.app.Activity;
import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.norvarel.framework.router.Router;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.config.InnoManager;
import com.selvirel.video.qkdbase.util.KeepQAppLiveStrategyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import statistic.report.DataTrackerWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationRunsTheStartChain() {
        // This returns the application the runner already created, so the checks below only see
        // what its onCreate did.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QkdApplication);
        assertSame(app, ContextUtil.getContext());
        // main-process steps: image pipeline, keep-alive, analytics, device ids
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(KeepQAppLiveStrategyManager.getInstance().isKeepAlive());
        assertTrue(DataTrackerWrapper.isInitialized());
        assertTrue(InnoManager.tuidValid);
        // the router was initialised with the app's route tables
        Router.build("qkan://app/main").go(app);
        // If no activity was started, getNextStartedActivity returns null and this line fails with
        // a NullPointerException.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the activity lifecycle callbacks keep the task list
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(page, ActivityTaskManager.getTopActivity());
        // memory callbacks are forwarded without harm
        app.onTrimMemory(80);
        app.onLowMemory();
        app.onTerminate();
    }
}
