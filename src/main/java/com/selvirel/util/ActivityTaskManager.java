package com.selvirel.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's started activities, kept by the lifecycle callbacks.
 */
public class ActivityTaskManager {

    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        ACTIVITIES.add(new WeakReference<>(activity));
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

    public static synchronized List<Activity> getActivities() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : ACTIVITIES) {
            if (ref.get() != null) {
                list.add(ref.get());
            }
        }
        return list;
    }

    public static synchronized void clearTasks() {
        for (Activity a : getActivities()) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        ACTIVITIES.clear();
    }
}
