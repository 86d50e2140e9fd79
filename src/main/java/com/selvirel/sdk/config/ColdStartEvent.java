package com.selvirel.sdk.config;

/**
 * Posted when the cold-start config has been asked for: status 0 when it arrived and was applied.
 */
public class ColdStartEvent {
    private final int status;

    private ColdStartEvent(int status) {
        this.status = status;
    }

    public static ColdStartEvent create(int status) {
        return new ColdStartEvent(status);
    }

    public int getStatus() {
        return status;
    }
}
