package com.selvirel.video.utils;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirel.util.ContextUtil;

/**
 * Start-up work of the main process (image pipeline) and of the background tasks.
 */
public class ApplicationInitializeHelper {

    private static final ApplicationInitializeHelper INSTANCE = new ApplicationInitializeHelper();
    private boolean backgroundStarted;

    public static ApplicationInitializeHelper getInstance() {
        return INSTANCE;
    }

    public void initMainProcessTasks() {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(ContextUtil.getContext());
        }
    }

    public void initBackgroundTasks() {
        backgroundStarted = true;
    }
}
