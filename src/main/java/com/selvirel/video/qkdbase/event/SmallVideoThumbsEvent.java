package com.selvirel.video.qkdbase.event;

public class SmallVideoThumbsEvent {

    private final String videoId;
    private final boolean thumbs;

    public SmallVideoThumbsEvent(String videoId, boolean thumbs) {
        this.videoId = videoId;
        this.thumbs = thumbs;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isThumbs() {
        return thumbs;
    }
}
