package com.selvirel.video.qkdbase.event;

/** type 1: a startup dialog was shown and dismissed; 2: none was shown. */
public class NotificationDialogEvent {

    public int type;

    public NotificationDialogEvent type(int type) {
        this.type = type;
        return this;
    }
}
