/*
 * Immutable event holding one toast message, fixed at construction and read through its getter.
 */
package com.selvirel.video.qkdbase.event;

public class TaskToastEvent {

    private final String toastMessage;

    public TaskToastEvent(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public String getToastMessage() {
        return toastMessage;
    }
}
