package com.norvarel.framework.core.common;

import android.app.ActivityThread;
import android.content.Context;

public class App {

    /**
     * The process's Application, taken from the running ActivityThread.
     */
    public static Context get() {
        return ActivityThread.currentApplication();
    }
}
