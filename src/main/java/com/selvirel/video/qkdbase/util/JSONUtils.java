package com.selvirel.video.qkdbase.util;

import com.google.gson.Gson;

/**
 * Objects as JSON text (for logs and stored values).
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        try {
            return GSON.toJson(value);
        } catch (RuntimeException e) {
            return String.valueOf(value);
        }
    }
}
