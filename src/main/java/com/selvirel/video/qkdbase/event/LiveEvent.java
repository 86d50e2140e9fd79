package com.selvirel.video.qkdbase.event;

public class LiveEvent {

    public int type;

    public LiveEvent(int type) {
        this.type = type;
    }
}
