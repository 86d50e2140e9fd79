/*
 * Gson model of one comment returned by the server, with the comment_id, comment and member_id
 * keys mapped onto fields of other names. CommentItemModel.turnCommentMOdel copies its id, text,
 * member id, nickname and avatar into a list row.
 */
package com.selvirel.sdk.video.model;

import com.google.gson.annotations.SerializedName;

public class CommentInfo {
    @SerializedName("comment_id")
    private String commentId;
    /**
     * No annotation is needed here because the field name is the same as its JSON key.
     */
    private int forbidden;
    @SerializedName("comment")
    private String content;
    @SerializedName("member_id")
    private String memberId;
    private String nickname;
    private String avatar;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getForbidden() {
        return forbidden;
    }

    public void setForbidden(int forbidden) {
        this.forbidden = forbidden;
    }
}
