package com.selvirel.video.qkdbase.util;

/**
 * Keep-alive switch of the process (set by process kind at start; started with the main screen).
 */
public class KeepQAppLiveStrategyManager {

    private static final KeepQAppLiveStrategyManager INSTANCE = new KeepQAppLiveStrategyManager();
    private boolean keepAlive;
    private boolean started;

    public static KeepQAppLiveStrategyManager getInstance() {
        return INSTANCE;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void start(boolean fromMain) {
        started = keepAlive;
    }
}
