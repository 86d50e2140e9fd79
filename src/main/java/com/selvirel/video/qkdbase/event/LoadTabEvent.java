package com.selvirel.video.qkdbase.event;

import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

public class LoadTabEvent {

    private final BottomTabType type;

    public LoadTabEvent(BottomTabType type) {
        this.type = type;
    }

    public BottomTabType getType() {
        return type;
    }
}
