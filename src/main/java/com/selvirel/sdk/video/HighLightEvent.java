package com.selvirel.sdk.video;

public class HighLightEvent {

    public int type;
    public Object data;

    public HighLightEvent type(int type) {
        this.type = type;
        return this;
    }

    public HighLightEvent data(Object data) {
        this.data = data;
        return this;
    }
}
