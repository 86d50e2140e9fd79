package com.selvirel.video.qkdbase.util;

/**
 * Config of the floating ad; none is configured here.
 */
public class AdFloatManager {

    private static final AdFloatManager INSTANCE = new AdFloatManager();

    public static AdFloatManager getInstance() {
        return INSTANCE;
    }

    public Object getConfig() {
        return null;
    }
}
