package com.selvirel.video.qkdbase.config;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ColdStartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The cold start: from where the app was opened, and whether the start-up config is done. start
 * asks the backend for the cold-start config (its answer, or failure, posts the ColdStartEvent)
 * and for the post cards.
 */
public class ColdStartManager {

    private static final ColdStartManager INSTANCE = new ColdStartManager();
    private String coldStartFrom;
    private boolean finished;
    private boolean requested;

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
        if (!requested) {
            requested = true;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            QkdApi.getAppApi().requestColdStart();
            PostCardManager.getInstance().load();
        }
    }

    /** A feed page asks for its list: the first such request ends the cold start. */
    public void onFeedRequest(String from) {
        start(from);
    }

    /** Runs before the pages' own subscribers, so they read the cold start as finished. */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onColdStartEvent(ColdStartEvent event) {
        finished = true;
    }

    public boolean isColdStartFinished() {
        return finished;
    }

    public void release() {
        finished = false;
        requested = false;
    }
}
