package com.selvirel.util;

/**
 * Number parsing that never throws.
 */
public class NumberUtil {

    /** The int in s, or def when s is null or not a number. */
    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The double in s, or def when s is null or not a number. */
    public static double parseDouble(String s, double def) {
        if (s == null) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
