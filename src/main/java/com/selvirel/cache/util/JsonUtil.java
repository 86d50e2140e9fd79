/*
 * Static Gson wrappers that turn parse failures into null instead of exceptions.
 */
package com.selvirel.cache.util;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** Null for null or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * For generic targets given as a reflect Type, such as a List of beans; it builds its own Gson
     * and also returns null on failure.
     */
    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        try {
            return new com.google.gson.Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
