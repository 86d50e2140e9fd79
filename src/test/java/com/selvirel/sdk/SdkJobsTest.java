package com.selvirel.sdk;

import android.app.Application;

import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.app.AppEvent;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.push.service.PushRequestService;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.MsgSuggestReply;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One test a job of the sdk, through its own classes against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkJobsTest {
    private final SdkTestSupport t = new SdkTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    private VideoItemModel firstVideo() throws Exception {
        QkdApi.getSocialApi().requestByIdAndText(1, 5, "");
        VideoListResponse list = (VideoListResponse) t.await(SocialEvent.class, 219).data;
        return list.getData().getItems().get(0);
    }

    @Test
    public void socialCallsPostTheirEventsWithTheParsedAnswer() throws Exception {
        VideoItemModel video = firstVideo();
        assertEquals(0, video.getHasThumbs());
        QkdApi.getSocialApi().requestBySocialType(SocialType.VIDEO, video.getId());
        SocialEvent liked = t.await(SocialEvent.class, 22);
        assertTrue(liked.success);
        assertEquals(0, liked.code);
        VideoItemModel again = firstVideo();
        assertEquals(video.getId(), again.getId());
        assertEquals(1, again.getHasThumbs());
        assertEquals("1", again.getThumbsNum());
    }

    @Test
    public void videoCallsPostVideoEvents() throws Exception {
        QkdApi.getVideoApi().fetchRecommend(1, 1, 0, null);
        VideoListResponse list = (VideoListResponse) t.await(VideoEvent.class, 29).data;
        String id = list.getData().getItems().get(0).getId();
        QkdApi.getVideoApi().getVideoDetail(id, 0);
        VideoEvent detail = t.await(VideoEvent.class, 3);
        assertEquals(id, ((VideoItemResponse) detail.data).getData().getId());
    }

    @Test
    public void failedCallsMoveTheApiHostToTheNextDomain() throws Exception {
        String dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + s.getLocalPort();
        }
        SimpleCache.get(com.selvirel.util.ContextUtil.getContext())
                .put("key_config_domain_config", new CopyOnWriteArrayList<>(Arrays.asList(dead, t.backend.baseUrl())));
        SdkTestSupport.restartProcess();
        UrlConstants.baseUrl = dead;
        QkdApi.getSocialApi().requestTertiary();
        assertFalse(t.await(SocialEvent.class, 204).success);
        assertEquals(t.backend.baseUrl(), UrlConstants.baseUrl);
        QkdApi.getSocialApi().requestTertiary();
        SocialEvent online = t.await(SocialEvent.class, 204);
        assertFalse(((OnlineListResponse) online.data).getData().getItems().isEmpty());
    }

    @Test
    public void signedInMemberSurvivesARestart() throws Exception {
        QkdApi.getAccountApi().getSmsCaptcha("13800000001", "7", "", "");
        t.await(AccountEvent.class, 1);
        QkdApi.getAccountApi().login("13800000001", t.backend.lastSmsCode("13800000001"), "", 2);
        t.await(AccountEvent.class, 2);
        String token = AccountUtil.getInstance().getToken();
        assertTrue(AccountUtil.getInstance().isLogin());
        SdkTestSupport.restartProcess();
        assertTrue(AccountUtil.getInstance().isLogin());
        assertEquals(token, AccountUtil.getInstance().getToken());
        assertEquals("13800000001", AccountUtil.getInstance().getUserModel().getTelephone());
    }

    @Test
    public void chatContactsAndSentMessagesStayOnTheDevice() throws Exception {
        QkdApi.getSocialApi().requestTertiary();
        List<Author> online = ((OnlineListResponse) t.await(SocialEvent.class, 204).data).getData().getItems();
        QkdDBApi.getChatInfoRepository().saveAll(online);
        MsgSuggestReply sent = new MsgSuggestReply();
        sent.setSid("me:" + online.get(0).getChatId());
        sent.setSentMsgs("你好");
        QkdDBApi.getChatSuggestReplyRepository().saveReply(sent);
        SdkTestSupport.restartProcess();
        assertEquals(online.size(), QkdDBApi.getChatInfoRepository().getAll().size());
        QkdDBApi.getChatInfoRepository().delete(online.get(0).getChatId());
        assertEquals(online.size() - 1, QkdDBApi.getChatInfoRepository().getAll().size());
        assertEquals("你好", QkdDBApi.getChatSuggestReplyRepository().getReply(sent.getSid()).getSentMsgs());
    }

    @Test
    public void coldStartConfigReachesAbTestManager() throws Exception {
        t.backend.setConfig("domain_back_up_count", 7);
        t.backend.setConfig("im_show_distance", 0);
        QkdApi.getAppApi().requestColdStart();
        assertEquals(0, t.await(ColdStartEvent.class, -1).getStatus());
        t.await(AppEvent.class, 2);
        assertEquals(7, AbTestManager.getInstance().getBackUpCount());
        assertEquals(0, AbTestManager.getInstance().getImShowDistance());
    }

    @Test
    public void pushRelationCallsReachTheBackend() throws Exception {
        assertEquals(0, PushRequestService.registerRelation("device-key", "reg-1").execute().body().getCode());
        assertEquals(0, PushRequestService.bindAlias("device-key", "reg-1", "member-9").execute().body().getCode());
        assertEquals(0, PushRequestService.resetTags("device-key", "reg-1", Arrays.asList("vip", "new")).execute().body().getCode());
        assertEquals("member-9", t.backend.relations().get("device-key:reg-1").get("alias"));
        assertEquals(Arrays.asList("vip", "new"), t.backend.relations().get("device-key:reg-1").get("tags"));
    }
}
