package com.selvirel.video.qkdbase.event;

public class HideLayoutEvent {

    public final Object config;

    private HideLayoutEvent(Object config) {
        this.config = config;
    }

    public static HideLayoutEvent newInstance(Object config) {
        return new HideLayoutEvent(config);
    }
}
