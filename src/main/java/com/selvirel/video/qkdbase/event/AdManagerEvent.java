package com.selvirel.video.qkdbase.event;

public class AdManagerEvent {

    public final Object config;

    private AdManagerEvent(Object config) {
        this.config = config;
    }

    public static AdManagerEvent newInstance(Object config) {
        return new AdManagerEvent(config);
    }
}
