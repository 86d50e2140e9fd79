package com.norvarel.framework.core.common;

import android.content.Context;

/**
 * The running application as a Context, for code that holds none.
 */
public class App {

    private static boolean sDebug;

    /**
     * The application context. Nothing hands it over at start, so it is the process's current
     * application (null before it exists).
     */
    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static void debug(boolean debug) {
        sDebug = debug;
    }
}
