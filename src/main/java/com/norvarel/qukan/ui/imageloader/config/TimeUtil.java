/*
 * Runs a CallBack synchronously between two wall-clock readings; measure returns nothing.
 */
package com.norvarel.qukan.ui.imageloader.config;

public class TimeUtil {
    public static void measure(CallBack callBack) {
        long start = System.currentTimeMillis();
        callBack.run();
        long end = System.currentTimeMillis();
    }

    public interface CallBack {
        void run();
    }
}
