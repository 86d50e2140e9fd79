package com.selvirel.video.qkdbase.event;

/** A small video was collected (true) or its collect cancelled (false). */
public class SmallVideoCollectEvent {

    public final String videoId;
    public final boolean collected;

    public SmallVideoCollectEvent(String videoId, boolean collected) {
        this.videoId = videoId;
        this.collected = collected;
    }
}
