package com.norvarel.framework.core.utils;

import android.os.SystemClock;

/**
 * Guards click handlers against a second click that follows the first too closely.
 */
public class ClickUtil {

    private static final long DEFAULT_INTERVAL = 500L;

    private static long sLastClickTime;
    private static int sLastClickId = -1;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DEFAULT_INTERVAL);
    }

    /**
     * True when a click on the same id came less than interval ms ago; the time of this click is
     * kept either way.
     */
    public static synchronized boolean isFastDoubleClick(int id, long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = id == sLastClickId && now - sLastClickTime >= 0 && now - sLastClickTime < interval;
        sLastClickTime = now;
        sLastClickId = id;
        return fast;
    }
}
