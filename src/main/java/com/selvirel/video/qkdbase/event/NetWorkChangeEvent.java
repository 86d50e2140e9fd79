package com.selvirel.video.qkdbase.event;

/** state 1001 wifi, 1002 none, 1003 mobile. */
public class NetWorkChangeEvent {

    private int state;

    public NetWorkChangeEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
