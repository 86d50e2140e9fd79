package com.selvirel.video.qkdbase.event;

/**
 * A comment was added from a comment list: from tells the page (1002 small-video detail, 1003 plaza,
 * 1004 author page), videoPosition the row of the commented item in that page's list.
 */
public class CommentAddEvent {

    private int from;
    private int videoPosition;

    public CommentAddEvent(int from, int videoPosition) {
        this.from = from;
        this.videoPosition = videoPosition;
    }

    public int getFrom() {
        return from;
    }

    public int getVideoPosition() {
        return videoPosition;
    }
}
