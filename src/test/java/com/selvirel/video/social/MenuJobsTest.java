package com.selvirel.video.social;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.selvirel.sdk.video.model.SocialItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.manager.im.ImTestAccess;
import com.selvirel.video.qkdbase.widget.photodraweeview.PhotoDraweeLayout;
import com.selvirel.video.social.manager.ImgReadDestroyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** One test a job of the SOCIAL tab's menu and the burn-after-reading media, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    private final ImTestAccess t = new ImTestAccess();

    @Before
    public void setUp() throws Exception {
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

    /** The cover's text view (the layout's third child: picture, white background, cover). */
    private static TextView cover(PhotoDraweeLayout layout) {
        return (TextView) ((ViewGroup) layout).getChildAt(2);
    }

    @Test
    public void burnAfterReadingVideoOpensOnceThenShowsDestroyed() throws Exception {
        t.signInApp("13900000041");
        Map<String, Object> sender = t.signInOther("13900000042");
        // the sender's client asks first, so the key is the sender's one-time media
        t.call("chat/getSnapshotStatus", "token", (String) sender.get("token"), "key", "k-once");
        SocialItemModel item = new SocialItemModel();
        item.setMessageKey("k-once");
        item.setItemType(SocialItemModel.TYPE_VIDEO);
        item.setVideoModel(new VideoItemModel());

        PhotoDraweeLayout first = new PhotoDraweeLayout(RuntimeEnvironment.getApplication());
        new ImgReadDestroyManager().open(first, item);
        ImTestAccess.waitFor(() -> cover(first).getVisibility() == View.VISIBLE);
        assertEquals("阅后即焚，点击查看", cover(first).getText().toString());
        cover(first).performClick();
        ImTestAccess.waitFor(() -> cover(first).getVisibility() == View.GONE);

        PhotoDraweeLayout again = new PhotoDraweeLayout(RuntimeEnvironment.getApplication());
        new ImgReadDestroyManager().open(again, item);
        ImTestAccess.waitFor(() -> cover(again).getVisibility() == View.VISIBLE);
        assertEquals("已销毁", cover(again).getText().toString());
        assertTrue(ReportUtil.recorded().toString().contains("reportLimitImage:{url=null, from=3, style=2"));
    }
}
