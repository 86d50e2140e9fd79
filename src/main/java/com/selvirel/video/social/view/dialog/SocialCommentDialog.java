package com.selvirel.video.social.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.social.commom.SocialPageType;

import org.greenrobot.eventbus.EventBus;

/**
 * The comment sheet of a feed row (plaza or author page): the small-video comment sheet on a post (a video
 * post, item type 3, or an image post). A comment sent here raises the row's comment count in its page
 * (CommentAddEvent 1003 for the plaza, 1004 for an author page).
 */
public class SocialCommentDialog extends SocialSmallVideoCommentDialog {

    /** The host's video and the sheet: mute it while the member records or listens; the sheet closed. */
    public interface OnActionVideoListener {
        void onMuteVideo(boolean mute);

        void onDismiss(DialogInterface dialog);
    }

    private final int position;
    private final SocialPageType pageType;

    public SocialCommentDialog(@NonNull Context context, VideoItemModel model, String source, String commentId, int position,
                               SocialPageType pageType, CommentDialog.OnSpeechPermissionListener speechPermissionListener, boolean openDetail) {
        super(context, model, source, model.getItemType() != 3 ? 4 : 3, commentId, speechPermissionListener, openDetail);
        this.position = position;
        this.pageType = pageType;
    }

    @Override
    public void addComment(CommentItemModel comment) {
        super.addComment(comment);
        EventBus.getDefault().post(new CommentAddEvent(pageType == SocialPageType.AUTHOR_HOME ? 1004 : 1003, position));
    }
}
