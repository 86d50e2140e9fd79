package com.selvirel.video.qkdbase.event;

import java.util.List;

public class DislikeEvent {

    private final String videoId;
    private final int from;

    public DislikeEvent(String videoId, int from) {
        this.videoId = videoId;
        this.from = from;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getFrom() {
        return from;
    }
}
