package com.selvirel.sdk.video;

import com.selvirel.sdk.network.BaseNetworkEvent;

/** Asks lists to redraw or highlight items; type says what changed. */
public class HighLightEvent extends BaseNetworkEvent {

    public HighLightEvent type(int type) {
        this.type = type;
        return this;
    }

    public HighLightEvent data(Object data) {
        this.data = data;
        return this;
    }
}
