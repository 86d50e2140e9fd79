/*
 * Singleton holding flags for the start-up task groups: runDelayTask(3) marks the main group,
 * runDelayTask(1) the api group, and runResumeTask the resume group, while any other group number
 * changes nothing. The flags only record that a call happened, since no task body runs here. init
 * resets the three group flags but leaves delayInitialized as it is.
 */
package com.selvirel.util;

/**
 * Tracks which deferred start-up task groups have run (main 3, api 1, resume).
 */
public class AppInitializeHelper {

    private static final AppInitializeHelper INSTANCE = new AppInitializeHelper();
    private boolean mainTaskStarted;
    private boolean apiTaskStarted;
    private boolean resumeTaskStarted;

    public static AppInitializeHelper getInstance() {
        return INSTANCE;
    }

    public static void init() {
        INSTANCE.mainTaskStarted = false;
        INSTANCE.apiTaskStarted = false;
        INSTANCE.resumeTaskStarted = false;
    }

    private boolean delayInitialized;

    public void initialize() {
        runDelayTask(3);
    }

    public void initialize(int group) {
        runDelayTask(group);
    }

    /**
     * Same value as isMainTaskStarted: initialized means group 3 has been marked.
     */
    public boolean isInitialized() {
        return mainTaskStarted;
    }

    public boolean isDelayInitialized() {
        return delayInitialized;
    }

    /**
     * Sets delayInitialized and marks the api group, so isDelayInitialized and isApiTaskStarted
     * both become true.
     */
    public void delayInitialize() {
        delayInitialized = true;
        runDelayTask(1);
    }

    public boolean isMainTaskStarted() {
        return mainTaskStarted;
    }

    public boolean isApiTaskStarted() {
        return apiTaskStarted;
    }

    public boolean isResumeTaskStarted() {
        return resumeTaskStarted;
    }

    public void runDelayTask(int group) {
        if (group == 3) {
            mainTaskStarted = true;
        } else if (group == 1) {
            apiTaskStarted = true;
        }
    }

    public void runResumeTask() {
        resumeTaskStarted = true;
    }
}
