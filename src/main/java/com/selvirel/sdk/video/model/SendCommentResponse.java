/*
 * Reply to sending a comment: the inherited Response fields plus the accepted comment as a
 * CommentInfo.
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

public class SendCommentResponse extends Response {
    private CommentInfo data;

    public CommentInfo getData() {
        return data;
    }

    public void setData(CommentInfo data) {
        this.data = data;
    }
}
