package com.norvarel.framework.core.utils;

import com.google.gson.Gson;

public class JSONUtils {

    private static final Gson GSON = new Gson();

    /**
     * Null when the text is not JSON of that shape.
     */
    public static <T> T toObj(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
