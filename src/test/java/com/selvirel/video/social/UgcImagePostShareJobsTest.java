/*
 * Jobs tests for publishing a UGC video, image posts in the plaza feed and share links, run
 * against the backend replacement held by SocialTestSupport. setUp signs in a member that has no
 * phone and stores it in AccountUtil, so the upload page and the works list both act for that
 * member. The plaza helper hosts the feed, waits for its first page and lays the list out so that
 * row views exist. get fetches a URL in full so that the bytes or text served by the backend can
 * be checked.
 */
package com.selvirel.video.social;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.social.view.activity.SocialDetailActivity;
import com.selvirel.video.social.view.activity.UgcUploadActivity;
import com.selvirel.video.social.view.fragment.SocialMenuFragment;
import com.selvirel.video.social.view.fragment.SocialPlazaFragment;
import com.selvirel.video.social.view.fragment.SocialWorksFragment;
import com.selvirel.video.social.view.fragment.UgcListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import share.ShareSdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UGC video upload, image posts in the plaza and share links, through the app's pages against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UgcImagePostShareJobsTest {
    private final SocialTestSupport t = new SocialTestSupport();
    /**
     * The signed-in member; its member id selects whose works are listed and is checked as the
     * author of the published video.
     */
    private UserModel user;

    @Before
    public void setUp() throws Exception {
        t.setUp();
        Gson gson = new Gson();
        // The Gson round trip turns the backend's sign-in answer into a UserModel.
        user = gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("发布用户")), UserModel.class);
        AccountUtil.getInstance().setUserModel(user);
        ClickUtil.isFastDoubleClick(0, 0);
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    @SuppressWarnings("unchecked")
    private static List<VideoItemModel> data(RecyclerView list) {
        return ((BaseQuickAdapter<VideoItemModel, ?>) list.getAdapter()).getData();
    }

    /**
     * Waits for the feed's first page, idles once more so pending binds run, then measures and
     * lays out at 1080 by 1920 so that view holders exist for the visible rows.
     */
    private static RecyclerView plaza() throws Exception {
        SocialPlazaFragment feed = SocialPlazaFragment.newInstance(2);
        FragmentActivity host = SocialTestSupport.host(feed);
        feed.setUserVisibleHint(true);
        RecyclerView list = host.findViewById(R.id.recycler_plaza);
        SocialTestSupport.waitFor("plaza", () -> list.getAdapter() != null && !data(list).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Reads the whole body in 4096-byte chunks; the loop stops when read returns -1 at the end of
     * the stream, or 0.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Writes a temporary .mp4 with known bytes, hands it to the upload page as a chosen item and
     * clicks the title's right button. The test then waits for the page to finish with the toast
     * "发布成功". The member's works list must then hold exactly that one video, with the member as
     * author and a cover; the video's URL, prefixed with the backend's base when it is relative,
     * must serve the original bytes.
     */
    @Test
    public void aChosenVideoIsUploadedPublishedAndShownInTheMembersWorks() throws Exception {
        SocialTestSupport.host(new SocialMenuFragment());
        File file = File.createTempFile("ugc", ".mp4");
        byte[] bytes = "a short clip".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        LocalUgcItemModel chosen = new LocalUgcItemModel();
        chosen.setFilePath(file.getAbsolutePath());
        chosen.setItemType(1);
        ArrayList<LocalUgcItemModel> items = new ArrayList<>();
        items.add(chosen);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UgcUploadActivity.class)
                .putExtra(UgcListFragment.EXTRA_UGC_ITEMS, items);
        FragmentActivity page = Robolectric.buildActivity(UgcUploadActivity.class, open).setup().get();
        page.findViewById(com.selvirel.video.qkdbase.R.id.base_title_right).performClick();
        SocialTestSupport.waitFor("publish", page::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        SocialWorksFragment works = new SocialWorksFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("extra_author_id", user.getMemberId());
        works.setArguments(args);
        RecyclerView list = SocialTestSupport.host(works).findViewById(R.id.works_recycler);
        SocialTestSupport.waitFor("works", () -> !data(list).isEmpty());
        VideoItemModel published = data(list).get(0);
        assertEquals(1, data(list).size());
        assertEquals(user.getMemberId(), published.getAuthor().getId());
        assertFalse(published.getCoverImgUrl().isEmpty());
        String url = published.getUrl().startsWith("http") ? published.getUrl() : t.backend.baseUrl() + published.getUrl();
        assertArrayEquals(bytes, get(url));
    }

    @Test
    public void anImagePostShowsItsPicturesInThePlazaAndAPictureOpensItsDetailPage() throws Exception {
        // Registers the app's route tables, as this test runs without the app's start and the
        // picture tap below opens a page through them.
        SocialTestSupport.appRoutes();
        RecyclerView list = plaza();
        // Looks for the first entry whose item type is not 3; it must not be row 0, so row 0's
        // image area can be checked as hidden while the found row's is shown.
        int at = -1;
        for (int i = 0; i < data(list).size() && at < 0; i++) {
            if (data(list).get(i).getItemType() != 3) {
                at = i;
            }
        }
        assertTrue(at > 0);
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.social_feed_images).isShown());
        VideoItemModel post = data(list).get(at);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(at);
        ViewGroup images = row.itemView.findViewById(R.id.social_feed_images);
        assertTrue(images.isShown());
        assertEquals(post.getImages().size(), images.getChildCount());

        // Tapping the second picture must start SocialDetailActivity with the post's social id.
        // The detail page built from that intent then shows the post's title once it has loaded.
        images.getChildAt(1).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SocialDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(post.getSocialId(), open.getStringExtra(SocialDetailActivity.KEY_PROFILE_ID));
        FragmentActivity detail = Robolectric.buildActivity(SocialDetailActivity.class, open).setup().get();
        TextView content = detail.findViewById(R.id.tv_content);
        SocialTestSupport.waitFor("detail", () -> content.length() > 0);
        assertEquals(post.getTitle(), content.getText().toString());
    }

    @Test
    public void aShareToWeChatCarriesTheVideosLinkOnTheBackend() throws Exception {
        RecyclerView list = plaza();
        VideoItemModel video = data(list).get(0);
        // The count before the click marks where this test's request lands, even if earlier
        // requests are still in ShareSdk.sent().
        int before = ShareSdk.sent().size();
        list.getChildAt(0).findViewById(R.id.social_feed_share).performClick();
        // Picks the share dialog's first item; the request recorded with target 1 must carry a
        // backend link whose body contains the video's id.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShareSdk.Request sent = ShareSdk.sent().get(before);
        assertEquals(1, sent.target);
        assertTrue(sent.url.startsWith(t.backend.baseUrl() + "/"));
        assertTrue(new String(get(sent.url), "UTF-8").contains("\"id\":\"" + video.getId() + "\""));
    }
}
