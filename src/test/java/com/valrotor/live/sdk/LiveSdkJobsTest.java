/*
 * Runs the live SDK's plugin path on the JVM: initialize with a platform id and a callback, start
 * the plugin system, then either fetch the cloud plugin list or open the auto-load live page. The
 * first test publishes a plugin for platform 24 on the backend. It then waits until
 * PLPrepareManager records that plugin with version 1.2.0 and status FAILED, and checks that the
 * retrieval event was seen. The second test publishes nothing and checks that the page ends on its
 * failure state.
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
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveSdkJobsTest {
    private final LiveTestSupport support = new LiveTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() throws Exception {
        support.tearDown();
    }

    private void initializeSdk() {
        // The host interface is a dynamic proxy whose every method returns null.
        IPLCallHostInterface host = (IPLCallHostInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IPLCallHostInterface.class}, (p, m, a) -> null);
        // Platform id 24 is the same id the first test publishes its plugin under.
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
    }

    @Test
    public void cloudPluginListComesFromTheBackendAndIsRetrieved() throws Exception {
        support.backend.publishCloudPlugin("24", "uqulive", "1.2.0", LiveTestSupport.testPluginApk());
        initializeSdk();
        // The platform id passed to initialize is returned as given.
        assertEquals("24", UquLive.getInstance().getPlatformId());
        support.startPluginSystem();

        CloudPluginManager.getInstance().fetchPlugins(support.app, false);

        // downloaded from the backend (md5 checked); the stand-in APK's classes cannot run on the JVM
        LiveTestSupport.await("the plugin install", () -> PLPrepareManager.ins().findPlugin("uqulive") != null
                && PLPrepareManager.ins().findPlugin("uqulive").getValue() == PLPrepareManager.Status.FAILED);
        // The retrieval event shows the list came from the backend even though the install then
        // failed.
        assertTrue(support.pluginEvents.contains("onPluginRetrieved"));
        Map.Entry<Pair<String, String>, PLPrepareManager.Status> status = PLPrepareManager.ins().findPlugin("uqulive");
        assertEquals("1.2.0", status.getKey().second);
        assertEquals(PLPrepareManager.Status.FAILED, status.getValue());
    }

    @Test
    public void livePageShowsProgressThenTheFailureWithTheDownloadButton() throws Exception {
        initializeSdk();
        support.startPluginSystem();
        ActivityController<VideoLiveAutoLoadActivity> controller = Robolectric.buildActivity(VideoLiveAutoLoadActivity.class).setup();
        VideoLiveAutoLoadActivity activity = controller.get();
        TextView progress = activity.findViewById(R.id.tv_progress);
        TextView tips = activity.findViewById(R.id.tv_loading_tips);
        View download = activity.findViewById(R.id.tv_download_app);

        // Waits for the failure tip; the progress text and the download button are checked only
        // after it, once the failure is shown.
        LiveTestSupport.await("the failure", () -> "直播插件加载失败".equals(tips.getText().toString()));
        assertEquals("下载App，直播无压力", progress.getText().toString());
        assertEquals(View.VISIBLE, download.getVisibility());
        controller.pause().stop().destroy();
    }
}
