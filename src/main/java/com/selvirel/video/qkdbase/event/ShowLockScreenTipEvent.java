/*
 * Empty event with no fields, so its type alone is the signal.
 */
package com.selvirel.video.qkdbase.event;

public class ShowLockScreenTipEvent {

    public static ShowLockScreenTipEvent newInstance() {
        return new ShowLockScreenTipEvent();
    }
}
