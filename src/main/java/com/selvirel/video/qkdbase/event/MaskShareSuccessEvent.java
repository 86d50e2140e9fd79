package com.selvirel.video.qkdbase.event;

public class MaskShareSuccessEvent {

    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
