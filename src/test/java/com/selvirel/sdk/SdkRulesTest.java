package com.selvirel.sdk;

import android.app.Application;

import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.app.AppEvent;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.social.model.SendMsgResponse;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.util.ContextUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the sdk jobs rest on: cached lists, the failover switch, sign-out, the chat sign-in gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRulesTest {
    private final SdkTestSupport t = new SdkTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    @Test
    public void relatedVideosComeFromTheCacheFirstThenFromTheNetwork() throws Exception {
        QkdApi.getVideoApi().fetchRecommend(1, 1, 0, null);
        String id = ((VideoListResponse) t.await(VideoEvent.class, 29).data).getData().getItems().get(0).getId();
        QkdApi.getVideoApi().fetchInnerRecommend(id, 1);
        assertFalse(t.await(VideoEvent.class, 30).isCache());
        QkdApi.getVideoApi().fetchInnerRecommend(id, 1);
        VideoEvent cached = t.await(VideoEvent.class, 30);
        assertTrue(cached.isCache());
        assertFalse(((VideoListResponse) cached.data).getData().getItems().isEmpty());
        assertFalse(t.await(VideoEvent.class, 30).isCache());
    }

    @Test
    public void noFailoverWhenTheConfigSetsNoBackUpCount() throws Exception {
        String dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + s.getLocalPort();
        }
        SimpleCache.get(ContextUtil.getContext())
                .put("key_config_domain_config", new CopyOnWriteArrayList<>(Arrays.asList(dead, t.backend.baseUrl())));
        SdkTestSupport.restartProcess();
        t.backend.setConfig("domain_back_up_count", 0);
        QkdApi.getAppApi().requestColdStart();
        t.await(AppEvent.class, 2);
        UrlConstants.baseUrl = dead;
        for (int i = 0; i < 3; i++) {
            QkdApi.getSocialApi().requestTertiary();
            assertFalse(t.await(SocialEvent.class, 204).success);
        }
        assertEquals(dead, UrlConstants.baseUrl);
    }

    @Test
    public void signingOutForgetsTheMemberAlsoAfterARestart() throws Exception {
        QkdApi.getAccountApi().getSmsCaptcha("13800000002", "7", "", "");
        t.await(AccountEvent.class, 1);
        QkdApi.getAccountApi().login("13800000002", t.backend.lastSmsCode("13800000002"), "", 2);
        t.await(AccountEvent.class, 2);
        assertTrue(AccountUtil.getInstance().isLogin());
        QkdApi.getAccountApi().logout();
        assertEquals(0, ((Response) t.await(AccountEvent.class, 5).data).getCode());
        assertFalse(AccountUtil.getInstance().isLogin());
        SdkTestSupport.restartProcess();
        assertFalse(AccountUtil.getInstance().isLogin());
    }

    @Test
    public void guestsChatOnlyWhenTheConfigAllowsIt() throws Exception {
        QkdApi.getSocialApi().requestTertiary();
        String to = ((OnlineListResponse) t.await(SocialEvent.class, 204).data).getData().getItems().get(0).getChatId();
        QkdApi.getSocialApi().requestSendMessage(null, "m1", "你好", null, to, "text", 0, true);
        assertEquals(-125, ((SendMsgResponse) t.await(SocialEvent.class, 35).data).getCode());
        t.backend.setConfig("im_send_msg_without_login", 1);
        QkdApi.getAppApi().requestColdStart();
        t.await(AppEvent.class, 2);
        QkdApi.getSocialApi().requestSendMessage(null, "m2", "你好", null, to, "text", 0, true);
        SendMsgResponse sent = (SendMsgResponse) t.await(SocialEvent.class, 35).data;
        assertEquals(0, sent.getCode());
        assertEquals("m2", sent.getData().getClientMsgId());
    }
}
