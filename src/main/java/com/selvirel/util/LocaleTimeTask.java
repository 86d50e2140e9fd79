package com.selvirel.util;

/**
 * Current time as the app sees it (the device clock; a server offset may be set).
 */
public class LocaleTimeTask {

    private static final LocaleTimeTask INSTANCE = new LocaleTimeTask();
    private long offset;

    public static LocaleTimeTask getInstance() {
        return INSTANCE;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }
}
