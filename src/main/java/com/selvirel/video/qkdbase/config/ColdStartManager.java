package com.selvirel.video.qkdbase.config;

import com.selvirel.sdk.config.ColdStartEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The cold start: from where the app was opened, and whether the start-up config is done
 * (then a ColdStartEvent is posted).
 */
public class ColdStartManager {

    private static final ColdStartManager INSTANCE = new ColdStartManager();
    private String coldStartFrom;
    private boolean finished;

    public static ColdStartManager getInstance() {
        return INSTANCE;
    }

    public void setColdStartFrom(String from) {
        this.coldStartFrom = from;
    }

    public String getColdStartFrom() {
        return coldStartFrom;
    }

    public void start(String from) {
        if (from != null) {
            coldStartFrom = from;
        }
        if (!finished) {
            finished = true;
            EventBus.getDefault().post(ColdStartEvent.create(1));
        }
    }

    /** A feed page asks for its list: the first such request ends the cold start. */
    public void onFeedRequest(String from) {
        start(from);
    }

    public boolean isColdStartFinished() {
        return finished;
    }

    public void release() {
        finished = false;
    }
}
