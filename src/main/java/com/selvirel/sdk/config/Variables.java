/*
 * Mutable process-wide statics with no persistence; they start empty or false at each launch.
 */
package com.selvirel.sdk.config;

public class Variables {
    public static String cachedToken = "";
    public static String cachedSessionId = "";
    public static boolean isDebug;
    public static String currentPage = "";
}
