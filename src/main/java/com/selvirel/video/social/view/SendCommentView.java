/*
 * Holds the video a comment belongs to and otherwise does nothing: every ICommentView callback has
 * an empty body, so comment lists, responses, texts and errors sent to it are dropped. It can
 * serve wherever an ICommentView is required but nothing should be shown.
 */
package com.selvirel.video.social.view;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.comment.ICommentView;

import java.util.List;

public class SendCommentView implements ICommentView {

    /**
     * Set and read only through the accessors below; nothing else in the class uses it.
     */
    private VideoItemModel video;

    public VideoItemModel getVideoItem() {
        return video;
    }

    public void setVideoItem(VideoItemModel video) {
        this.video = video;
    }

    /**
     * Empty, like every other callback here, so calling it has no visible effect.
     */
    @Override
    public void clearComments() {

    }

    @Override
    public void addComment(CommentItemModel item) {

    }

    @Override
    public void showCommentResponse(SendCommentResponse info) {

    }

    @Override
    public void showCommentText(String text) {

    }

    @Override
    public void showCommentPair(String videoId, String id) {

    }

    @Override
    public void showCommentsAt(List<CommentItemModel> items, int position) {

    }

    @Override
    public void showCommentsWith(List<CommentItemModel> items, String content) {

    }

    @Override
    public void showCommentsPage(List<CommentItemModel> items, boolean success, int page) {

    }

    @Override
    public void showCommentError(String message) {

    }
}
