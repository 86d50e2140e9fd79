/*
 * One shared map from label to start time in elapsed real-time milliseconds, which counts deep
 * sleep and ignores wall-clock changes; synchronized start and end keep it consistent across
 * threads.
 */
package com.selvirel.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named spans of the start-up: start/begin marks a label, end logs the time since.
 */
public class TimeConsumingHelper {

    private static final TimeConsumingHelper INSTANCE = new TimeConsumingHelper();
    private final Map<String, Long> starts = new HashMap<>();

    public static TimeConsumingHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void start(String label) {
        starts.put(label, SystemClock.elapsedRealtime());
    }

    public void begin(String label) {
        start(label);
    }

    public synchronized long end(String label) {
        // remove lets each mark be measured once: an end without a start, or a second end, returns
        // -1 and logs nothing. Starting a label again overwrites its mark.
        Long start = starts.remove(label);
        if (start == null) {
            return -1;
        }
        long spent = SystemClock.elapsedRealtime() - start;
        Log.d("TimeConsuming", label + " " + spent + "ms");
        return spent;
    }
}
