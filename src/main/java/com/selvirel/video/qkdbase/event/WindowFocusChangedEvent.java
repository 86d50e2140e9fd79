/*
 * Immutable event recording whether the window has focus.
 */
package com.selvirel.video.qkdbase.event;

public class WindowFocusChangedEvent {

    public final boolean hasFocus;

    public WindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
}
