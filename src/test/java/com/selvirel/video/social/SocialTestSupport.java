package com.selvirel.video.social;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.SdkTestSupport;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper of the social pages: the backend replacement, Fresco in test mode, a host for a page. */
public class SocialTestSupport extends SdkTestSupport {

    @Override
    public void setUp() throws Exception {
        SoLoader.setInTestMode();
        super.setUp();
        // comments sent by an earlier test stay in the process's comment cache and would show in this one's lists
        CommentCacheUtil.getInstance().clear();
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
    }

    /** The app's route tables, as the app registers them (for tests that run without the app's start). */
    public static void appRoutes() {
        Router.initialize(new Configuration.Builder().registerModules("module_qkdbase", "module_qkduser", "module_qkdsocial").build());
    }

    /** A plain activity showing the fragment, started up to resumed. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Runs the main looper until the condition holds (answers of the backend arrive on it). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out waiting for " + what);
    }
}
