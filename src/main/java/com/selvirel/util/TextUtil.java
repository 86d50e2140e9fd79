package com.selvirel.util;

import java.util.Locale;

/**
 * Counts as the lists show them: up to 9999 as they are, then in units of ten thousand ("1.2w").
 */
public class TextUtil {

    public static String formatWatchCount(String count) {
        return formatCount(count);
    }

    public static String formatThumbsCount(String count) {
        return formatCount(count);
    }

    public static String formatCount(String count) {
        int value = NumberUtil.parseInt(count, -1);
        if (value < 0) {
            return count == null ? "" : count;
        }
        if (value < 10000) {
            return String.valueOf(value);
        }
        String text = String.format(Locale.US, "%.1f", value / 10000f);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "w";
    }
}
