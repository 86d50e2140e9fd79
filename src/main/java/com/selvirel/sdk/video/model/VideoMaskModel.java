/*
 * Serializable state for a video's mask: which Action (share, follow or like) it carries and
 * whether it is open. open starts false, and closeSwitch clears only that flag, leaving action as
 * it was.
 */
package com.selvirel.sdk.video.model;

import java.io.Serializable;

public class VideoMaskModel implements Serializable {
    private Action action;
    private boolean open;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public enum Action {
        SHARE, FOLLOW, LIKE
    }

    /** Turns the mask off for this video. */
    public void closeSwitch() {
        open = false;
    }
}
