package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.config.model.HeartModel;

public class PersonDotEvent {

    private boolean removeTabRedDot;
    private HeartModel mHeartModel;

    public PersonDotEvent(boolean removeTabRedDot, HeartModel heartModel) {
        this.removeTabRedDot = removeTabRedDot;
        this.mHeartModel = heartModel;
    }

    public boolean isRemoveTabRedDot() {
        return removeTabRedDot;
    }

    public HeartModel getmHeartModel() {
        return mHeartModel;
    }
}
