package com.selvirel.video.qkdbase.comment;

import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Sends comments on one video or post (the target); the list dialogs also page its comments through
 * CommentPresenter.
 */
public interface ICommentPresenter {

    /**
     * source is the page id sent with the comment; videoType 1 long video, 2 small video, 3 video post,
     * 4 image post; commentId, when given, is the comment whose replies open after the first page.
     */
    void setTarget(VideoItemModel video, String source, int videoType, String commentId);

    /** inputType 0 text, 1 voice (inputContent then holds the seconds and voiceUrl the recording). */
    void sendComment(String content, int inputType, int inputContent, String voiceUrl);

    VideoItemModel getTarget();
}
