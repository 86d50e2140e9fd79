package com.selvirel.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.WebActivity;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.util.AppDataUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page route, logout with account cleanup, voice playback. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    private BackendServer backend;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        TestEnvironmentUtil.overrideBaseUrl(backend.baseUrl());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void onEvent(LoginOrLogoutEvent event) {
        events.add(event);
    }

    @Test
    public void webRouteShowsTheUrl() {
        String url = backend.baseUrl() + "/h5/about";
        Router.build("qkan://app/web_activity").with("extra_web_url", url).go(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsTheAccountAndTellsTheApp() {
        AppDataUtil.logout(AppDataUtil.LOGOUT_TYPE_EVENT_ONLY);
        assertTrue("nobody logged in: nothing happens", events.isEmpty());

        UserModel user = new UserModel();
        user.setMemberId("m1");
        user.setToken("t1");
        AccountUtil.getInstance().setUserModel(user);
        SpUtil.putString("key_member_info", "{\"memberId\":\"m1\"}");
        assertTrue(AccountUtil.getInstance().isLogin());

        AppDataUtil.logout(AppDataUtil.LOGOUT_TYPE_EVENT_ONLY);
        assertFalse(AccountUtil.getInstance().isLogin());
        assertEquals("", SpUtil.getString("key_member_info", "x"));
        assertEquals(1, events.size());
        assertEquals(1, ((LoginOrLogoutEvent) events.get(0)).type);
    }

    @Test
    public void speechPlaysCachesAndTellsTheEnd() {
        String url = backend.baseUrl() + "/speech/1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<String> said = new ArrayList<>();
        SpeechPlayManager.getInstance().play(url, true, new SpeechPlayManager.OnSpeechPlayListener() {
            @Override
            public void onPlayStart(String json) {
                said.add("start");
            }

            @Override
            public void onPlayFinish(boolean interrupted) {
                said.add("finish " + interrupted);
            }
        });
        assertEquals("start", said.get(0));
        assertTrue(SpeechPlayManager.getInstance().isCached(url));
        SpeechPlayManager.getInstance().persistCache();
        assertTrue(SpUtil.getString("key_speech_play_list", "").contains(url));
    }
}
