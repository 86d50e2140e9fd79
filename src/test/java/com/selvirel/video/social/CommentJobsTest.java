/*
 * Drives the video comment sheets, SocialSmallVideoCommentDialog and SocialCommentDialog, inside a
 * bare FragmentActivity against the backend of a SocialTestSupport. setUp signs a commenter in and
 * takes the first recommended video. Each test then opens a sheet, opens the input dialog from the
 * reply area and sends text through send(). It checks both the sheet's adapter data and what the
 * backend lists for the same video. CommentRulesTest also calls the static helpers, so changing
 * them affects both classes.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.view.dialog.SocialCommentDialog;
import com.selvirel.video.social.view.dialog.SocialSmallVideoCommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The comment jobs: the input dialog sends a comment that the sheet shows; the sheet's list, replies and likes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentJobsTest {
    private final SocialTestSupport t = new SocialTestSupport();
    private VideoItemModel video;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        t.setUp();
        // The account and video must exist before the activity hosts any sheet, since every sheet
        // is built for that video.
        video = CommentJobsTest.signInAndFirstVideo(t);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        t.tearDown();
        // Clearing the account after each test keeps one test's member from carrying into the
        // next.
        AccountUtil.getInstance().clearAccountInfo();
    }

    /** Signs the app in as a commenter and gives the first video of the backend's list. */
    static VideoItemModel signInAndFirstVideo(SocialTestSupport t) throws Exception {
        Gson gson = new Gson();
        // The backend's member map becomes a UserModel through a Gson round trip, to JSON and
        // back, and is set as the current account.
        AccountUtil.getInstance().setUserModel(gson.fromJson(gson.toJson(t.backend.signInWithoutPhone("评论的人")), UserModel.class));
        // fetchRecommend answers with a VideoEvent. The one awaited with 29 carries the list
        // response, and its first item is returned.
        QkdApi.video().fetchRecommend(1, 1, 0, "");
        return ((VideoListResponse) t.await(VideoEvent.class, 29).data).getData().getItems().get(0);
    }

    /** The comment sheet of the first video, its first page shown. */
    static SocialSmallVideoCommentDialog openSheet(FragmentActivity activity, VideoItemModel video) throws Exception {
        // The permission callback grants at once, so the sheet never waits on a prompt.
        SocialSmallVideoCommentDialog sheet = new SocialSmallVideoCommentDialog(activity, video, "pv", 2, null,
                listener -> listener.onGranted(), false);
        sheet.show();
        // The first page counts as loaded once loading_rl is GONE.
        SocialTestSupport.waitFor("first page", () -> sheet.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        return sheet;
    }

    @SuppressWarnings("unchecked")
    static List<CommentItemModel> rows(Dialog sheet, int listId) {
        RecyclerView list = sheet.findViewById(listId);
        return ((BaseQuickAdapter<CommentItemModel, ?>) list.getAdapter()).getData();
    }

    static View row(Dialog sheet, int listId, int position) {
        RecyclerView list = sheet.findViewById(listId);
        // An exact 1080 × 1600 measure and layout let the layout manager create views for the top
        // rows. findViewByPosition gives null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Types the text into the comment input that opened last and sends it. */
    static void send(String text) {
        // Takes the newest dialog as the input, so a reply area must have been clicked just before
        // this call.
        CommentDialog input = (CommentDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment_input)).setText(text);
        input.findViewById(R.id.comment_send).performClick();
    }

    private List<CommentItemModel> backendComments(String replyTo) throws Exception {
        // The recorded events are cleared first, so the await below sees only this request's
        // answer.
        t.events.clear();
        // A null replyTo reads the video's first page of comments, awaited with 3. A comment id
        // reads that comment's replies, awaited with 4.
        if (replyTo == null) {
            QkdApi.getSocialApi().requestBySocialTypeAndPage(SocialType.VIDEO, video.getId(), 1, "");
        } else {
            QkdApi.getSocialApi().requestBySocialTypeAndCount(SocialType.VIDEO, video.getId(), replyTo, 1);
        }
        return ((CommentListResponse) t.await(SocialEvent.class, replyTo == null ? 3 : 4).data).getData().getItems();
    }

    @Test
    public void theInputDialogSendsACommentThatTheSheetShows() throws Exception {
        SocialSmallVideoCommentDialog sheet = openSheet(activity, video);
        sheet.findViewById(R.id.reply_rl).performClick();
        send("拍得真好");
        SocialTestSupport.waitFor("the sent comment", () -> !rows(sheet, R.id.recycler_view).isEmpty());
        assertEquals("拍得真好", rows(sheet, R.id.recycler_view).get(0).getContent());
        assertEquals("拍得真好", backendComments(null).get(0).getContent());
    }

    @Test
    public void theSheetListsTheCommentsOpensTheRepliesRepliesAndLikes() throws Exception {
        // Posts a comment directly through the API and keeps its id from the SendCommentResponse,
        // so the sheet opens with one row and its replies can be read under that id.
        QkdApi.getSocialApi().requestSocialMessageDetail(SocialType.VIDEO, video.getId(), "第一条", null, null, null, null, 0, 0, null);
        String commentId = ((com.selvirel.sdk.video.model.SendCommentResponse) t.await(SocialEvent.class, 5).data).getData().getCommentId();
        SocialSmallVideoCommentDialog sheet = openSheet(activity, video);
        assertEquals("第一条", rows(sheet, R.id.recycler_view).get(0).getContent());

        TextView like = row(sheet, R.id.recycler_view, 0).findViewById(R.id.comment_like);
        like.performClick();
        // The like is confirmed at the backend by reloading the list until likeNum reads "1". The
        // row's label then reads "赞 1".
        SocialTestSupport.waitFor("the like", () -> "1".equals(backendComments(null).get(0).getLikeNum()));
        assertEquals("赞 1", like.getText().toString());

        // Tapping the row opens the detail pane. Its list starts with the parent comment itself,
        // so the new reply lands at index 1 and the size becomes 2.
        row(sheet, R.id.recycler_view, 0).performClick();
        SocialTestSupport.waitFor("the replies", () -> sheet.findViewById(R.id.detail_rl).getVisibility() == View.VISIBLE
                && !rows(sheet, R.id.detail_recycler_view).isEmpty());
        assertEquals("第一条", rows(sheet, R.id.detail_recycler_view).get(0).getContent());
        sheet.findViewById(R.id.detail_reply_rl).performClick();
        send("回复第一条");
        SocialTestSupport.waitFor("the reply", () -> rows(sheet, R.id.detail_recycler_view).size() == 2);
        assertEquals("回复第一条", rows(sheet, R.id.detail_recycler_view).get(1).getContent());
        assertEquals("回复第一条", backendComments(commentId).get(0).getContent());
    }

    @Test
    public void aCommentInAFeedRowsSheetRaisesThatRowsCount() throws Exception {
        // A feed-row sheet built with row position 3 and the AUTHOR_HOME page type.
        SocialCommentDialog sheet = new SocialCommentDialog(activity, video, "pv", null, 3, SocialPageType.AUTHOR_HOME,
                listener -> listener.onGranted(), false);
        sheet.show();
        SocialTestSupport.waitFor("first page", () -> sheet.findViewById(R.id.loading_rl).getVisibility() == View.GONE);
        sheet.findViewById(R.id.reply_rl).performClick();
        send("作者好");
        // The sent comment is announced by a CommentAddEvent whose source is 1004 and whose
        // position is the 3 passed to the sheet.
        CommentAddEvent added = t.await(CommentAddEvent.class, -1);
        assertEquals(1004, added.getFrom());
        assertEquals(3, added.getVideoPosition());
        assertEquals("作者好", rows(sheet, R.id.recycler_view).get(0).getContent());
    }
}
