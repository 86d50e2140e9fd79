/*
 * Robolectric tests with native graphics mode, so the image pipeline can actually decode pictures.
 * They share a SocialTestSupport that starts and stops the backend around each test. tearDown also
 * clears the account, so the member signed in by one test does not carry over to the next. The
 * first test signs a new member in and waits for pictures on the home cards, the feed and the Me
 * tab. The second checks that requests move to the config's next host once the first host is
 * stopped. The third checks that the device's push alias and tags reach the backend.
 */
package com.selvirel.video.qkdbase.activity;

import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.selvirel.cache.SimpleCache;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.SdkTestSupport;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.BaseSPKey;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.social.SocialTestSupport;
import com.selvirel.video.social.widget.LikeCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pictures served by the backend, the API host failover from the config's host list, the push relation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesFailoverPushJobsTest {

    /**
     * t owns the backend and provides await, which waits for an event of a given class and code.
     */
    private final SocialTestSupport t = new SocialTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    @After
    public void tearDown() {
        t.tearDown();
        AccountUtil.getInstance().clearAccountInfo();
    }

    @Test
    public void homeCardsFeedAndMeTabShowThePicturesTheBackendServes() throws Exception {
        Gson gson = new Gson();
        // a new member, with the default avatar it starts with
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("微信用户")), UserModel.class));
        // visible() attaches the window, so the decor view and the card views exist for the
        // lookups below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().visible().get();
        // the window is shown as the system shows it (Robolectric leaves it gone): pictures load while it is visible
        Object viewRoot = ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(viewRoot, "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        View root = main.getWindow().getDecorView();
        LikeCardView card = root.findViewById(R.id.like_card_view_2);
        // The cover arrives asynchronously through the image pipeline, so the test waits until the
        // cover's drawee hierarchy reports an image.
        SocialTestSupport.waitFor("the card's cover", () -> card.getCoverView().getHierarchy().hasImage());

        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.SOCIAL).performClick();
        SocialTestSupport.waitFor("a feed cover", () -> {
            // The view is looked up again on every poll, because the feed appears only after the
            // tab switch and its list load. The null and isShown checks rule out views not yet
            // created or still hidden.
            SimpleDraweeView cover = root.findViewById(com.selvirel.video.social.R.id.small_item_bg_img);
            return cover != null && cover.isShown() && cover.getHierarchy().hasImage();
        });

        BottomTabManager.getInstance().getBottomTabItem(BottomTabType.PERSON).performClick();
        SocialTestSupport.waitFor("the member's avatar", () -> {
            SimpleDraweeView avatar = root.findViewById(com.selvirel.video.qkduser.R.id.person_icon_img);
            return avatar != null && avatar.isShown() && avatar.getHierarchy().hasImage();
        });
    }

    @Test
    public void withTheFirstConfiguredHostDeadRequestsGoToTheNext() throws Exception {
        // Releasing the cached cold-start model makes requestColdStart fetch the config again, and
        // the wait ends when the new model is in.
        ColdStartCacheManager.getInstance().release();
        QkdApi.getAppApi().requestColdStart();
        SocialTestSupport.waitFor("the config", () -> ColdStartCacheManager.getInstance().getModel() != null);
        // The config's host list is cached under CONFIG_DOMAIN_CONFIG and must equal the backend's
        // list of domains.
        assertEquals(t.backend.domains(), SimpleCache.get(ContextUtil.getContext()).getAsObject(BaseSPKey.CONFIG_DOMAIN_CONFIG));

        t.backend.stopFirstHost();
        // After the first host is stopped, the process is restarted so the client starts over from
        // the cached host list, with the dead host first.
        SdkTestSupport.restartProcess();
        // the first request fails on the dead host and moves the client on (a request of an earlier test's client,
        // still polling its stopped backend, may have moved it already)
        QkdApi.getSocialApi().requestTertiary();
        // The request's result is awaited as a SocialEvent with code 204, whichever host ends up
        // answering.
        t.await(SocialEvent.class, 204);
        // The base URL has moved from the dead first host to the second one in the list.
        assertEquals(t.backend.domains().get(1), UrlConstants.baseUrl);
        QkdApi.getSocialApi().requestTertiary();
        SocialEvent online = t.await(SocialEvent.class, 204);
        // A second request, now sent to the live host, returns a non-empty online list.
        assertFalse(((OnlineListResponse) online.data).getData().getItems().isEmpty());
    }

    @Test
    public void theDevicesRelationAliasAndTagsReachTheBackend() throws Exception {
        // The manufacturer chosen here shows up as the prefix of the relation key: "Xiaomi" gives
        // keys starting with "xiaomi:".
        ShadowBuild.setManufacturer("Xiaomi");
        Gson gson = new Gson();
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("微信用户")), UserModel.class));
        String member = AccountUtil.getInstance().getMemberId();
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // The test waits until the backend holds exactly one relation, whose alias is the member
        // id and whose tags are present. Both arrive after the main screen starts.
        SocialTestSupport.waitFor("the alias and the tags", () -> t.backend.relations().size() == 1
                && member.equals(t.backend.relations().values().iterator().next().get("alias"))
                && t.backend.relations().values().iterator().next().get("tags") != null);
        Map.Entry<String, Map<String, Object>> relation = t.backend.relations().entrySet().iterator().next();
        assertTrue(relation.getKey().startsWith("xiaomi:"));
        // the cold start's push tags, the second one the device's experiment group
        assertTrue(((List<?>) relation.getValue().get("tags")).get(1).toString().startsWith("group_"));
    }
}
