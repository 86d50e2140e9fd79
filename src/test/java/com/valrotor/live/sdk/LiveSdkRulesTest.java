/*
 * Robolectric tests of how the live SDK takes cloud plugins. setUp starts the in-memory backend
 * through LiveTestSupport, initializes UquLive for platform 24 with a host proxy that does nothing
 * and a fixed, enabled user, and then starts the plugin manager. Each test either publishes plugin
 * builds on the backend or writes prepare statuses into PLPrepareManager directly, then waits on
 * the main looper for the outcome. tearDown clears those statuses, which live in a process-wide
 * singleton.
 */
package com.valrotor.live.sdk;

import android.support.v4.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qukan.plugin.PLPrepareManager;
import com.valrotor.live.sdk.pages.VideoLiveAutoLoadActivity;
import com.valrotor.live.sdk.plugins.CloudPluginManager;
import com.valrotor.live.sdkbridge.IPLCallHostInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LiveSdkRulesTest {
    private final LiveTestSupport support = new LiveTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        IPLCallHostInterface host = (IPLCallHostInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IPLCallHostInterface.class}, (p, m, a) -> null);
        UquLive.getInstance().initialize(support.app, host, "24", true, new UquLive.Callback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String getUserId() {
                return "dtu1";
            }

            @Override
            public String getToken() {
                return "device1";
            }

            @Override
            public void onPluginReady() {
            }
        }, map -> { });
        support.startPluginSystem();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared first because the map belongs to the PLPrepareManager singleton, so a status
        // written by one test would otherwise reach the next.
        LiveTestSupport.prepareStatuses().clear();
        support.tearDown();
    }

    @Test
    public void onlyTheNamedPluginIsTakenAndItsAbsenceIsAMismatch() throws Exception {
        byte[] apk = LiveTestSupport.testPluginApk();
        support.backend.publishCloudPlugin("24", "feed", "1.0.0", apk);
        support.backend.publishCloudPlugin("25", "uqulive", "1.0.0", apk);
        AtomicInteger mismatches = new AtomicInteger();

        // Here platform 24 holds only feed and uqulive sits under 25, so this fetch must report
        // one mismatch and install nothing.
        new CloudPluginManager(Arrays.asList("uqulive"), mismatches::incrementAndGet).fetchPlugins(support.app);
        LiveTestSupport.await("the mismatch", () -> mismatches.get() == 1);

        support.backend.publishCloudPlugin("24", "uqulive", "1.0.0", apk);
        new CloudPluginManager(Arrays.asList("uqulive"), mismatches::incrementAndGet).fetchPlugins(support.app);
        LiveTestSupport.await("the plugin install", () -> PLPrepareManager.ins().findPlugin("uqulive") != null
                && PLPrepareManager.ins().findPlugin("uqulive").getValue() == PLPrepareManager.Status.FAILED);
        // Still 1, so the second fetch found uqulive and reported no mismatch; feed never started
        // installing in either fetch.
        assertEquals(1, mismatches.get());
        assertFalse(support.pluginEvents.contains("onPluginStartInstall feed-1.0.0"));
    }

    @Test
    public void pluginMarkedLoadedWithoutItsChannelPageShowsTheFailure() throws Exception {
        // Marks the plugin as loaded without the framework having loaded it, so the activity finds
        // no channel page and must show its failure tips and the download button.
        LiveTestSupport.prepareStatuses().put(Pair.create("uqulive", "1.0.0"), PLPrepareManager.Status.LOADED);
        VideoLiveAutoLoadActivity activity = Robolectric.buildActivity(VideoLiveAutoLoadActivity.class).setup().get();
        TextView tips = activity.findViewById(R.id.tv_loading_tips);

        LiveTestSupport.await("the failure", () -> "直播插件加载失败".equals(tips.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_download_app).getVisibility());
    }
}
