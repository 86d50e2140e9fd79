package com.selvirel.video.qkdbase.event;

public class CommentAddEvent {

    private String from;
    private int videoPosition;

    public String getFrom() {
        return from;
    }

    public int getVideoPosition() {
        return videoPosition;
    }
}
