/*
 * Checks three guard rules of SocialSmallVideoCommentDialog, using CommentJobsTest's helpers and
 * the same setUp. A comment the backend refuses opens an AlertDialog, stays out of the list, and
 * its positive button starts GrievanceActivity. A like made while the base URL points at an
 * unreachable address shows at once and is then rolled back. Sending after the account is cleared
 * starts LoginActivity with from "9", and the backend still lists no comments.
 */
package com.selvirel.video.social;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkduser.view.activity.GrievanceActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.social.view.dialog.SocialSmallVideoCommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the comment sheet rests on: a refused comment is not listed and may be appealed; an unconfirmed like is taken back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentRulesTest {
    private final SocialTestSupport t = new SocialTestSupport();
    private VideoItemModel video;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        t.setUp();
        video = CommentJobsTest.signInAndFirstVideo(t);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        t.tearDown();
        AccountUtil.getInstance().clearAccountInfo();
    }

    @Test
    public void aRefusedCommentIsNotListedAndItsDialogOpensTheAppeal() throws Exception {
        SocialSmallVideoCommentDialog sheet = CommentJobsTest.openSheet(activity, video);
        sheet.findViewById(R.id.reply_rl).performClick();
        CommentJobsTest.send("加微信聊");
        // The refusal is detected when the newest dialog becomes an AlertDialog instead of the
        // comment input.
        SocialTestSupport.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(CommentJobsTest.rows(sheet, R.id.recycler_view).isEmpty());

        // The router registers module_qkduser before the button tap, so the appeal route can reach
        // GrievanceActivity.
        Router.initialize(new Configuration.Builder().registerModules("module_qkduser").build());
        Dialog refusal = ShadowDialog.getLatestDialog();
        ((AlertDialog) refusal).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the tap before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent appeal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GrievanceActivity.class.getName(), appeal.getComponent().getClassName());
    }

    @Test
    public void aLikeTheServerNeverConfirmsIsTakenBack() throws Exception {
        QkdApi.getSocialApi().requestSocialMessageDetail(SocialType.VIDEO, video.getId(), "第一条", null, null, null, null, 0, 0, null);
        t.await(SocialEvent.class, 5);
        SocialSmallVideoCommentDialog sheet = CommentJobsTest.openSheet(activity, video);
        // The base URL points at port 1 on the local host only after the sheet has loaded, so the
        // list stays shown while the like request fails.
        TestEnvironmentUtil.overrideBaseUrl("http://127.0.0.1:1");

        TextView like = CommentJobsTest.row(sheet, R.id.recycler_view, 0).findViewById(R.id.comment_like);
        like.performClick();
        // The like is set on the row's model right after the click, before any answer arrives.
        assertEquals(1, CommentJobsTest.rows(sheet, R.id.recycler_view).get(0).getHasLike());
        SocialTestSupport.waitFor("the like taken back", () -> CommentJobsTest.rows(sheet, R.id.recycler_view).get(0).getHasLike() == 0);
        // The row is looked up afresh, so the label is read after the rollback.
        assertEquals("赞 0", ((TextView) CommentJobsTest.row(sheet, R.id.recycler_view, 0).findViewById(R.id.comment_like)).getText().toString());
    }

    @Test
    public void aSignedOutMemberIsSentToTheLoginPageAndNothingIsSent() throws Exception {
        Router.initialize(new Configuration.Builder().registerModules("module_qkduser").build());
        SocialSmallVideoCommentDialog sheet = CommentJobsTest.openSheet(activity, video);
        // The account is cleared after the sheet opened, so the sheet was built while a member was
        // signed in.
        AccountUtil.getInstance().clearAccountInfo();
        sheet.findViewById(R.id.reply_rl).performClick();
        CommentJobsTest.send("没登录");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("9", login.getStringExtra("from"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CommentJobsTest.rows(sheet, R.id.recycler_view).isEmpty());
        // The backend is then queried directly, with old events cleared, to confirm its comment
        // list is empty.
        t.events.clear();
        QkdApi.getSocialApi().requestBySocialTypeAndPage(SocialType.VIDEO, video.getId(), 1, "");
        assertTrue(((CommentListResponse) t.await(SocialEvent.class, 3).data).getData().getItems().isEmpty());
    }
}
