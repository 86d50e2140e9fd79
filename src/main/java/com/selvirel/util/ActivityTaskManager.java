package com.selvirel.util;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's started activities, kept by the lifecycle callbacks.
 */
public class ActivityTaskManager {

    private static final List<SoftReference<Activity>> ACTIVITIES = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        ACTIVITIES.add(new SoftReference<>(activity));
    }

    public static synchronized void remove(Activity activity) {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = ACTIVITIES.get(i).get();
            if (a == null || a == activity) {
                ACTIVITIES.remove(i);
            }
        }
    }

    public static synchronized Activity getTopActivity() {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity a = ACTIVITIES.get(i).get();
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    public static synchronized List<SoftReference<Activity>> getActivities() {
        return new ArrayList<>(ACTIVITIES);
    }

    public static synchronized boolean isMainActivityAlive() {
        for (SoftReference<Activity> ref : ACTIVITIES) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing() && a.getClass().getName().endsWith(".MainActivity")) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void clearTasks() {
        for (SoftReference<Activity> ref : new ArrayList<>(ACTIVITIES)) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        ACTIVITIES.clear();
    }
}
