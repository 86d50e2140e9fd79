/*
 * Static holder for the Application passed to init; getContext and getApplication return that same
 * object, and both return null before init.
 */
package com.selvirel.util;

import android.app.Application;
import android.content.Context;

/**
 * The application context, set once when the app starts.
 */
public class ContextUtil {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The resource lookups go through getContext, so calling them before init throws a
     * NullPointerException.
     */
    public static int getDimensionPixelSize(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }
}
