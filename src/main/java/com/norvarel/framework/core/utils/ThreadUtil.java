/*
 * Moves work between threads: a static helper runs tasks on the main looper, and one shared
 * instance feeds a cached thread pool for background work.
 */
package com.norvarel.framework.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ThreadUtil INSTANCE = new ThreadUtil();

    /**
     * A cached pool reuses idle threads and starts new ones on demand, with no fixed limit on how
     * many run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadUtil getInstance() {
        return INSTANCE;
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the task finishes before this returns; from any other thread it runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
