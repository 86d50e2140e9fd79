package com.selvirel.video.qkdbase.event;

public class ListDetailSwitchEvent {

    private int switchState;
    private int transLateY;

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getTransLateY() {
        return transLateY;
    }

    public void setTransLateY(int transLateY) {
        this.transLateY = transLateY;
    }
}
