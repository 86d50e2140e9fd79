/*
 * Turns a dotted package name into its underscore form and passes null through unchanged.
 */
package com.norvarel.qukan.plugin.utils;

public class StringUtil {

    /**
     * "com.a.b" gives "com_a_b".
     */
    public static String getUnderlinePackageName(String packageName) {
        return packageName == null ? null : packageName.replace('.', '_');
    }
}
