package com.selvirel.util;

/**
 * Batches settings writes of one page session; init starts a new session.
 */
public class SpSaveManager {

    private static final SpSaveManager INSTANCE = new SpSaveManager();
    private boolean started;

    public static SpSaveManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        started = true;
    }
}
