/*
 * Builds pages of the social tab under Robolectric against t.backend and checks what they show.
 * The pages are the small-video grid and the result it takes back from the detail page, the
 * online-members page, an image post with its gallery, the media picker with the upload page, and
 * an author's works page. Each test creates the page, waits for its adapter to hold data, and lays
 * out the list with 1080-pixel width before it reads child views. The media picker reads from
 * PhoneMedia, which is registered under the "media" authority that MediaStore uses.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.social.view.activity.SocialDetailActivity;
import com.selvirel.video.social.view.activity.SocialOnlineActivity;
import com.selvirel.video.social.view.activity.UgcListActivity;
import com.selvirel.video.social.view.activity.UgcUploadActivity;
import com.selvirel.video.social.view.fragment.SocialSmallVideoFragment;
import com.selvirel.video.social.view.fragment.SocialWorksFragment;
import com.selvirel.video.social.widget.gallery.GalleryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** One test a job of the social tab, through the app's own pages against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialJobsTest {
    private final SocialTestSupport t = new SocialTestSupport();

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView list) {
        // The caller picks T, so a wrong type fails with ClassCastException where an element is
        // used, not here.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    @Test
    public void smallVideoGridShowsTheRecommendedVideosAndTakesBackTheDetailResult() throws Exception {
        SocialSmallVideoFragment grid = new SocialSmallVideoFragment();
        FragmentActivity host = SocialTestSupport.host(grid);
        grid.setUserVisibleHint(true);
        RecyclerView list = host.findViewById(R.id.small_video_tab_recycler_view);
        SocialTestSupport.waitFor("videos", () -> list.getAdapter() != null && !data(list).isEmpty());
        List<VideoItemModel> videos = data(list);
        assertTrue(videos.get(0).getTitle().contains("的视频"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.small_item_title_tv);
        assertEquals(videos.get(0).getTitle(), title.getText().toString());

        // The second video, with its thumbs count changed to "7", is returned for position 0.
        // Afterwards, row 0 holds that video's id.
        VideoItemModel back = videos.get(1);
        back.setThumbsNum("7");
        Intent result = new Intent().putExtra("extra_news_item_position", 0).putExtra("extra_news_item_model", back);
        grid.onActivityResult(SocialSmallVideoFragment.REQUEST_CODE_VIDEO_DETAIL, 1001, result);
        assertEquals(back.getId(), SocialJobsTest.<VideoItemModel>data(list).get(0).getId());
    }

    @Test
    public void onlinePageListsTheOnlineMembers() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(SocialOnlineActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler);
        SocialTestSupport.waitFor("online members", () -> list.getAdapter() != null && !data(list).isEmpty());
        List<Author> authors = data(list);
        // The page shows exactly four online members from the backend's data.
        assertEquals(4, authors.size());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(0).findViewById(R.id.online_name);
        assertEquals(authors.get(0).getNickname(), name.getText().toString());
        assertEquals("在线的人", ((TextView) page.findViewById(com.selvirel.video.qkdbase.R.id.base_title_text)).getText().toString());
    }

    @Test
    public void imagePostDetailShowsTheAuthorTheTextAndItsPicturesInTheGallery() throws Exception {
        String postId = t.backend.imagePostIds().get(0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SocialDetailActivity.class).putExtra(SocialDetailActivity.KEY_PROFILE_ID, postId);
        FragmentActivity page = Robolectric.buildActivity(SocialDetailActivity.class, open).setup().get();
        TextView name = page.findViewById(R.id.tv_name);
        SocialTestSupport.waitFor("post", () -> name.getText().length() > 0);
        assertEquals("小鹿", name.getText().toString());
        assertEquals("小鹿的相册", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView images = page.findViewById(R.id.rv_images);
        // The first image post has two pictures. Tapping the second one opens a GalleryView, and
        // that preview is recorded by ReportUtil.
        assertEquals(2, images.getAdapter().getItemCount());

        images.measure(0, 0);
        images.layout(0, 0, 1080, 600);
        images.getChildAt(1).performClick();
        GalleryView gallery = findGallery(page);
        assertTrue(gallery.isShown());
        gallery.hide();
        assertFalse(gallery.isShown());
        assertTrue(ReportUtil.recorded().toString().contains("reportImagePreview"));
    }

    /**
     * Looks only at the direct children of the content view and fails if none of them is a
     * GalleryView.
     */
    private static GalleryView findGallery(FragmentActivity page) {
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GalleryView) {
                return (GalleryView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no gallery");
    }

    /** The phone's media tables as the picker reads them: one video, two pictures. */
    public static class PhoneMedia extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            // Any URI containing "video" gets the single video row; every other URI gets the two
            // pictures.
            if (uri.toString().contains("video")) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/v1.mp4", 200L, 15000L});
            } else {
                cursor.addRow(new Object[]{"/sdcard/DCIM/p1.jpg", 100L});
                cursor.addRow(new Object[]{"/sdcard/DCIM/p2.jpg", 300L});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // The picker only reads, so writes change nothing and report 0 rows or a null URI.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void ugcPickerListsThePhonesMediaAndAVideoGoesToTheUploadPage() throws Exception {
        // "media" is the MediaStore authority, so the picker's queries reach PhoneMedia.
        Robolectric.buildContentProvider(PhoneMedia.class).create("media");
        FragmentActivity picker = Robolectric.buildActivity(UgcListActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.ugc_list_recycler);
        List<com.selvirel.sdk.video.model.LocalUgcItemModel> items = data(list);
        // The expected order is p2 (300), v1 (200), p1 (100), which is descending by each row's
        // second value.
        assertEquals(Arrays.asList("/sdcard/DCIM/p2.jpg", "/sdcard/DCIM/v1.mp4", "/sdcard/DCIM/p1.jpg"),
                Arrays.asList(items.get(0).getFilePath(), items.get(1).getFilePath(), items.get(2).getFilePath()));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The video's third value, 15000, is shown as "00:15", i.e. 15 seconds.
        assertEquals("00:15", ((TextView) list.getChildAt(1).findViewById(R.id.tv_ugc_time)).getText().toString());

        // Row 1 is the video, and tapping it starts UgcUploadActivity with that one item.
        list.getChildAt(1).performClick();
        Intent upload = shadowOf(picker).getNextStartedActivity();
        assertEquals(UgcUploadActivity.class.getName(), upload.getComponent().getClassName());
        FragmentActivity page = Robolectric.buildActivity(UgcUploadActivity.class, upload).setup().get();
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.ugc_upload_recycler)).getAdapter().getItemCount());
        // The title's right button starts the upload; the answer shown in the toast is "没有收到视频文件".
        page.findViewById(com.selvirel.video.qkdbase.R.id.base_title_right).performClick();
        SocialTestSupport.waitFor("upload answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("没有收到视频文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void authorWorksPageListsOnlyThatAuthorsVideos() throws Exception {
        QkdApi.getSocialApi().requestTertiary();
        // Takes the second member (index 1) from the online list, which is awaited as a
        // SocialEvent.
        Author author = ((OnlineListResponse) t.await(SocialEvent.class, 204).data).getData().getItems().get(1);
        SocialWorksFragment works = new SocialWorksFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("extra_author_id", author.getId());
        works.setArguments(args);
        FragmentActivity host = SocialTestSupport.host(works);
        RecyclerView list = host.findViewById(R.id.works_recycler);
        SocialTestSupport.waitFor("works", () -> !SocialJobsTest.<VideoItemModel>data(list).isEmpty());
        List<VideoItemModel> videos = data(list);
        // The works page lists exactly that author's three videos, and every row has that author's
        // id.
        assertEquals(3, videos.size());
        for (VideoItemModel video : videos) {
            assertEquals(author.getId(), video.getAuthor().getId());
        }
    }
}
