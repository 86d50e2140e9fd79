package com.selvirel.video.qkdbase.event;

public class DialogShowStateEvent {

    private int showState;

    public int getShowState() {
        return showState;
    }
}
