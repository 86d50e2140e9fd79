/*
 * A null text or part gives false; string resources come from the application context.
 */
package com.selvirel.util;

public class StringUtils {

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static String getString(int resId) {
        return ContextUtil.getContext().getString(resId);
    }
}
