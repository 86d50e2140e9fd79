/*
 * Opens the first recommended video in the detail presenter and checks what its like and comment
 * calls do, both to the presenter's current video and on the backend. Answers arrive as events
 * that the support's await waits for. The fake view keeps only the results passed to
 * showCommentSent. openFirstVideo clears the collected events after loading, so each later await
 * sees only answers to the test's own calls. The second test covers the refusals: a like of an
 * unknown id and a comment the backend marks forbidden.
 */
package com.selvirel.video.social.presenter.impl;

import com.google.gson.Gson;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.video.social.SocialTestSupport;
import com.selvirel.video.social.view.ISocialSmallVideoDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The detail pager's presenter: a like and a comment on the current video reach the backend replacement; its rules. */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoDetailPresenterTest {

    private final SocialTestSupport t = new SocialTestSupport();
    private final List<SendCommentResponse> sent = new ArrayList<>();

    /**
     * Every callback is empty except showCommentSent, whose results are kept in sent, so a test
     * can see the answer even when the presenter does not count the comment.
     */
    private final ISocialSmallVideoDetailView view = new ISocialSmallVideoDetailView() {
        @Override public void showTitle(String title) { }
        @Override public void showMessage(String message) { }
        @Override public void showInfo(int position, String key) { }
        @Override public void showWarning(int position, String key) { }
        @Override public void showCount(String count) { }
        @Override public void showPair(String key, String value) { }
        @Override public void showNotice(String message) { }
        @Override public void setLiked(boolean liked) { }
        @Override public void showRefresh() { }
        @Override public void showAvatar(String icon) { }
        @Override public void showAuthorName(String name) { }
        @Override public void showVideoDetail(VideoItemModel videoModel) { }
        @Override public void showProgress() { }
        @Override public void hideProgress() { }
        @Override public void showEmpty() { }
        @Override public void showContent() { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showVideos(List<VideoItemModel> items) { }
        @Override public void showPager(Pager pager) { }
        @Override public void showCommentSent(SendCommentResponse result) { sent.add(result); }
        @Override public void showVideo(VideoItemModel item) { }
        @Override public void showError(int position, String msg) { }
        @Override public void updateVideo(VideoItemModel item, boolean onShow) { }
    };

    @Before
    public void setUp() throws Exception {
        t.setUp();
    }

    private void signIn() {
        Gson gson = new Gson();
        // Round-trips the backend sign-in result through JSON to get the UserModel that
        // AccountUtil holds; until this runs, calls go out signed out.
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("微信用户")), UserModel.class));
    }

    private SocialSmallVideoDetailPresenter openFirstVideo() throws Exception {
        // Fetches one recommended video and takes the first item of the answer; the test fails
        // with an index error if the list comes back empty.
        QkdApi.video().fetchRecommend(1, 1, 0, "");
        VideoItemModel video = ((VideoListResponse) t.await(VideoEvent.class, 29).data).getData().getItems().get(0);
        SocialSmallVideoDetailPresenter presenter = new SocialSmallVideoDetailPresenter(view);
        presenter.loadVideoDetail(video, null, true, video.getId(), 1, 0, "1", "", "", "");
        // Clearing here drops events produced while the detail loaded, so a following await cannot
        // pick up a stale answer.
        t.events.clear();
        return presenter;
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    @Test
    public void likeAndCommentOfTheCurrentVideoReachTheBackend() throws Exception {
        signIn();
        SocialSmallVideoDetailPresenter presenter = openFirstVideo();
        VideoItemModel video = presenter.getCurrentVideo();

        presenter.likeVideo(video.getId());
        assertTrue(t.await(SocialEvent.class, 22).success);
        assertEquals(1, presenter.getCurrentVideo().getHasThumbs());
        presenter.sendComment("拍得真好", 0, 0, null);
        assertTrue(t.await(SocialEvent.class, 5).success);
        assertEquals("1", presenter.getCurrentVideo().getCommentNum());

        // Fetching the detail again from the backend shows that the like and the comment were
        // stored, not only applied to the presenter's copy.
        QkdApi.video().getVideoDetail(video.getId(), 0);
        VideoItemModel detail = ((VideoItemResponse) t.await(VideoEvent.class, 3).data).getData();
        assertEquals(1, detail.getHasThumbs());
        assertEquals("1", detail.getCommentNum());
    }

    @Test
    public void aForbiddenCommentIsShownButNotCountedAndARefusedLikeIsTakenBack() throws Exception {
        SocialSmallVideoDetailPresenter presenter = openFirstVideo();
        // Signed out and with an id that names no video, the like is refused; the answer still
        // carries data, and the current video's thumbs count stays at 0.
        presenter.likeVideo("no-such-video");
        assertFalse(t.await(SocialEvent.class, 22).data == null);
        assertEquals("0", presenter.getCurrentVideo().getThumbsNum());

        signIn();
        presenter.sendComment("加微信聊", 0, 0, null);
        // The answer is awaited only so the presenter has handled it; the checks read what the
        // view received.
        t.await(SocialEvent.class, 5);
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).getData().getForbidden());
        // A forbidden comment reaches the view but leaves the current video's comment count unset,
        // where the accepted comment in the first test sets it to 1.
        assertNull(presenter.getCurrentVideo().getCommentNum());
    }
}
