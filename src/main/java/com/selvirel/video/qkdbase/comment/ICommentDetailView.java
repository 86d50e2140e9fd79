package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

/** What CommentDetailPresenter shows: the replies of one comment (it first), a sent reply and the errors. */
public interface ICommentDetailView {

    /** The text of the reply bar, e.g. "回复 name". */
    void showReplyHint(String hint);

    /** A page of replies; list is the whole list shown, page the number of the page loaded. */
    void showReplies(List<CommentItemModel> list, int page, String commentId);

    void showRepliesError(String commentId);

    /** The last page was loaded: nothing more to load. */
    void showRepliesEnd(List<CommentItemModel> list, int page, String commentId);

    /** A reply the server accepted, made by the member, under the comment commentId. */
    void addReply(CommentItemModel reply, String commentId);

    void showReplyError(String code, String msg);

    /** The server refused the reply's content (forbidden). */
    void showReplyResponse(SendCommentResponse response);
}
