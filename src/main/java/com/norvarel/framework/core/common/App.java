package com.norvarel.framework.core.common;

import android.app.Application;
import android.content.Context;

/**
 * The running application as a Context, for code that holds none.
 */
public class App {

    private static Context sContext;
    private static boolean sDebug;

    /**
     * The application context. Nothing hands it over at start, so it is taken from the process's
     * current application the first time it is asked for.
     */
    public static Context get() {
        if (sContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sContext = app;
            } catch (Exception e) {
                return null;
            }
        }
        return sContext;
    }

    public static void debug(boolean debug) {
        sDebug = debug;
    }
}
