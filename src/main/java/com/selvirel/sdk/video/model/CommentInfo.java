package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

public class CommentInfo {
    @SerializedName("comment_id")
    private String commentId;
    private int forbidden;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getForbidden() {
        return forbidden;
    }

    public void setForbidden(int forbidden) {
        this.forbidden = forbidden;
    }
}
