package com.selvirel.video.social;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.social.view.activity.SocialDetailActivity;
import com.selvirel.video.social.view.activity.SocialOnlineActivity;
import com.selvirel.video.social.view.fragment.SocialSmallVideoFragment;
import com.selvirel.video.social.widget.gallery.GalleryView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import statistic.report.ReportUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        assertEquals(4, authors.size());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(0).findViewById(R.id.online_name);
        assertEquals(authors.get(0).getNickname(), name.getText().toString());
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

    private static GalleryView findGallery(FragmentActivity page) {
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GalleryView) {
                return (GalleryView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no gallery");
    }
}
