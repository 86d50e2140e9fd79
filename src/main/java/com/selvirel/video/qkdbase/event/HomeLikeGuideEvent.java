package com.selvirel.video.qkdbase.event;

public class HomeLikeGuideEvent {

    public int type;

    public HomeLikeGuideEvent type(int type) {
        this.type = type;
        return this;
    }
}
