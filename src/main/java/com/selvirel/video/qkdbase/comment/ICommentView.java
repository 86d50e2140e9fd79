package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;

import java.util.List;

/** What the comment presenters show: the comment list pages, a sent comment and the errors. */
public interface ICommentView {

    void clearComments();

    void addComment(CommentItemModel item);

    void showCommentResponse(SendCommentResponse info);

    void showCommentText(String text);

    void showCommentPair(String videoId, String id);

    void showCommentsAt(List<CommentItemModel> items, int position);

    void showCommentsWith(List<CommentItemModel> items, String content);

    void showCommentsPage(List<CommentItemModel> items, boolean success, int page);

    void showCommentError(String message);
}
