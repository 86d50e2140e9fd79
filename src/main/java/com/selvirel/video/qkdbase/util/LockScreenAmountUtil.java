package com.selvirel.video.qkdbase.util;

import com.selvirel.util.SpUtil;

/**
 * Counts the lock-screen pages shown; saveAmount stores the count.
 */
public class LockScreenAmountUtil {

    private static int amount;

    public static void addAmount() {
        amount++;
    }

    public static void saveAmount() {
        SpUtil.put("key_lock_screen_amount", SpUtil.get("key_lock_screen_amount", 0) + amount);
        amount = 0;
    }
}
