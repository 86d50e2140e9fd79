/*
 * Converts between JSON text and objects with one shared Gson instance. Lists are parsed element
 * by element, so the element type can be passed as a plain Class rather than a generic type token.
 */
package com.norvarel.framework.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers; a string that does not parse gives null (toObj) or an empty list (toListObj).
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    public static <T> T toObj(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> toListObj(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            // getAsJsonArray throws when the top level is not an array, and the catch turns that
            // into an empty list.
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, clazz));
            }
        } catch (Exception e) {
            // Clearing drops elements already converted, so one bad element empties the whole
            // result instead of leaving a partial list.
            list.clear();
        }
        return list;
    }

    public static String toJSON(Object obj) {
        return GSON.toJson(obj);
    }
}
