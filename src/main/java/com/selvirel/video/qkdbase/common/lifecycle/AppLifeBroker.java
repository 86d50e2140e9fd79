/*
 * Supplies one shared ActivityLifecycleCallbacks. It records each created activity in
 * ActivityTaskManager until that activity is destroyed, passes each resumed activity to IMManager,
 * and counts started activities for isForeground(). None of this happens until the callbacks are
 * registered with the Application.
 */
package com.selvirel.video.qkdbase.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.selvirel.util.ActivityTaskManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;

/**
 * Keeps the activity stack and whether the app is in the foreground.
 */
public class AppLifeBroker {

    /**
     * Activities started but not yet stopped, shared by the whole process.
     */
    private static int started;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityTaskManager.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            started++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            IMManager.getInstance().onActivityChanged(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at zero, so a stop without a matching start cannot push the count below
            // zero.
            started = Math.max(0, started - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityTaskManager.remove(activity);
        }
    };

    public static Application.ActivityLifecycleCallbacks getCallbacks() {
        return CALLBACKS;
    }

    public static boolean isForeground() {
        // Stays true while switching between two activities, because Android starts the new one
        // before stopping the old.
        return started > 0;
    }
}
