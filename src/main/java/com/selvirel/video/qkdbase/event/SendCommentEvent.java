package com.selvirel.video.qkdbase.event;

public class SendCommentEvent {

    public int type;
    public Object data;

    public SendCommentEvent type(int type) {
        this.type = type;
        return this;
    }

    public SendCommentEvent data(Object data) {
        this.data = data;
        return this;
    }
}
