package com.selvirel.util;

/**
 * Small text helpers.
 */
public class Utils {

    /** Keeps the first and last characters and masks the rest, e.g. 13812345678 (3, 4) → 138****5678. */
    public static String maskString(String text, int keepStart, int keepEnd) {
        if (text == null || text.length() <= keepStart + keepEnd) {
            return text;
        }
        StringBuilder masked = new StringBuilder(text.substring(0, keepStart));
        for (int i = keepStart; i < text.length() - keepEnd; i++) {
            masked.append('*');
        }
        return masked.append(text.substring(text.length() - keepEnd)).toString();
    }
}
