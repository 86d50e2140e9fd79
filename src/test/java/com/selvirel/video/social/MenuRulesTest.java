/*
 * Robolectric tests of the SOCIAL tab's rules against the backend replacement that ImTestAccess
 * drives. They cover a jump flag in the menu's arguments that is used once and removed, a stay
 * report only for a page left after more than a second, and a denied storage permission that
 * offers the settings and opens nothing. A last test covers a one-time photo whose failed load
 * toasts and brings the tap cover back. Each test builds the menu fragment in a host activity
 * through SocialTestSupport and drives it by views, the fake clock or direct callbacks.
 */
package com.selvirel.video.social;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.soloader.SoLoader;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeLayout;
import com.selvirel.video.social.manager.ImgReadDestroyManager;
import com.selvirel.video.social.view.fragment.SocialMenuFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The SOCIAL tab's rules (the one-shot jump flag, the stay report's threshold, a denied UGC permission); a one-time photo's failed load. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
    /**
     * Test access that signs members in, sets the backend's config and calls it directly.
     */
    private final ImTestAccess t = new ImTestAccess();

    @Before
    public void setUp() throws Exception {
        // Fresco needs SoLoader's test mode before it starts, and is initialised only once per
        // process.
        SoLoader.setInTestMode();
        t.setUp();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @After
    public void tearDown() throws Exception {
        t.tearDown();
    }

    @Test
    public void theJumpToPlazaFlagOpensAllOnceAndIsConsumed() {
        SocialMenuFragment menu = new SocialMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_social_should_jump_to_plaza", true);
        menu.setArguments(args);
        FragmentActivity host = SocialTestSupport.host(menu);
        // With the flag set, the pager starts on index 1 and not on its usual page.
        assertEquals(1, ((ViewPager) host.findViewById(R.id.video_viewPager)).getCurrentItem());
        // The key is removed from the arguments after use, so the jump happens only once.
        assertFalse(menu.getArguments().containsKey("extra_social_should_jump_to_plaza"));
    }

    @Test
    public void aStayIsReportedForTheLeftPageOnlyWhenLongerThanASecond() {
        FragmentActivity host = SocialTestSupport.host(new SocialMenuFragment());
        ViewPager pager = host.findViewById(R.id.video_viewPager);
        // Two seconds on the first page: leaving it records a stay of 2000 ms, while leaving index
        // 1 at once records a stay of 0 ms, which is under the one-second threshold and is not
        // reported.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        List<String> stays = new ArrayList<>();
        for (String r : ReportUtil.recorded()) {
            if (r.startsWith("reportPageStay")) {
                stays.add(r);
            }
        }
        // Exactly one stay report, the one for the first page.
        assertEquals(1, stays.size());
        assertEquals("reportPageStay:{pv_id=null, channel=2, duration=2000, tab=4}", stays.get(0));
    }

    @Test
    public void aDeniedUgcPermissionOffersTheSettingsAndOpensNothing() {
        t.backend.setConfig("is_social_ugc", 1);
        QkdApi.getAppApi().requestColdStart();
        ImTestAccess.waitFor(() -> AbTestManager.getInstance().isUgcEnabled());
        t.signInApp("13900000053");
        FragmentActivity host = SocialTestSupport.host(new SocialMenuFragment());
        // Signed in with the flag on, the click asks for the storage permission.
        host.findViewById(R.id.tv_ugc).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // Answers the recorded request with its own request code and a denial.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限被拒绝，请在设置中开启存储权限", shadowOf(dialog).getMessage().toString());
        // the only page started is the system's permission request
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivity().getAction());
        // The permission request was the only activity started; no picker follows it.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aOneTimePhotoThatFailsToLoadToastsAndOffersTheTapAgain() throws Exception {
        t.signInApp("13900000054");
        Map<String, Object> sender = t.signInOther("13900000055");
        // The sender's client asks about the key first, so the key is the sender's one-time photo.
        t.call("chat/getSnapshotStatus", "token", (String) sender.get("token"), "key", "k-photo");
        SocialItemModel item = new SocialItemModel();
        item.setMessageKey("k-photo");
        item.setItemType(SocialItemModel.TYPE_IMAGE);
        item.setImageModel(new ImageItemModel());
        PhotoDraweeLayout layout = new PhotoDraweeLayout(RuntimeEnvironment.getApplication());
        new ImgReadDestroyManager().open(layout, item);
        // The cover is the layout's third child.
        TextView cover = (TextView) layout.getChildAt(2);
        ImTestAccess.waitFor(() -> cover.getVisibility() == View.VISIBLE);
        cover.performClick();
        // Tapping the cover hands the photo view a controller, which the failure below is sent
        // through.
        ImTestAccess.waitFor(() -> layout.getPhotoDraweeView().getController() != null);
        // Fresco's pipeline does not finish a picture on the JVM: the failure is told to the picture's listeners
        AbstractDraweeController controller = (AbstractDraweeController) layout.getPhotoDraweeView().getController();
        // The controller's listener getter is not public, so it is called by reflection.
        ControllerListener<Object> listeners = ReflectionHelpers.callInstanceMethod(controller, "getControllerListener");
        listeners.onFailure(controller.getId(), new IOException("not found"));
        assertEquals("照片加载失败，重试一下呢~", ShadowToast.getTextOfLatestToast());
        // After the failure the cover is shown again with its tap hint, so the member can try
        // again.
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("阅后即焚，点击查看", cover.getText().toString());
    }
}
