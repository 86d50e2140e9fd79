/*
 * Wraps one shared Gson instance and org.json parsing in static helpers. They catch parse errors,
 * print the trace and return a fallback instead of throwing. The Gson readers return null on
 * failure. fromJsonArray returns the elements converted before any error. The single-key getters
 * return -1, 0, 0L, false or "". Builder is a JSONObject whose put stores null as an empty string.
 */
package com.valrotor.live.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    private static Gson gson;

    static {
        if (gson == null) {
            // Created once when the class loads, and shared by every helper.
            gson = new Gson();
        }
    }

    private JSONUtils() {
    }

    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return fromJson(json, type, true);
    }

    public static <T> T fromJson(String json, Type type) {
        T result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T fromJson(String json, Class<T> type, boolean ignoreHtmlResp) {
        T result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses the whole input as one array and converts each element. If an element fails, the ones
     * before it stay: [ok, bad, ok] yields one item. Input that is not an array yields an empty
     * list, and a JSON null element adds null.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();

        JsonParser parser = new JsonParser();
        try {
            JsonArray array = parser.parse(json).getAsJsonArray();

            for (JsonElement jsonElement : array) {
                T bean = gson.fromJson(jsonElement, clazz);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    private static boolean isCaptivePortal(String resp) {
        if (TextUtils.isEmpty(resp)) return false;
        if (resp.length() < 10) return false;
        String lowerCase = resp.toLowerCase();
        return lowerCase.contains("<!doctype")
                || lowerCase.contains("portal")
                || lowerCase.contains("wifi")
                || lowerCase.contains("location.href");
    }

    /**
     * Plain JSONObject.put removes the key when the value is null. This subclass keeps the key, so
     * callers can rely on it being present.
     */
    public static class Builder extends JSONObject {
        @Override
        public JSONObject put(String name, Object value) throws JSONException {
            //value 为 null 时存为空字符串
            if (value == null) {
                return super.put(name, "");
            } else {
                return super.put(name, value instanceof String ? value.toString() : value);
            }
        }
    }

    /**
     * Returns -1 for unparsable content, a missing key or a non-numeric value, which looks the
     * same as a stored -1.
     */
    public static int getInt(String content, String key) {
        try {
            JSONObject json = new JSONObject(content);
            return json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns 0 on any JSON error, the same as a stored zero.
     */
    public static double getDouble(String content, String key) {
        try {
            JSONObject json = new JSONObject(content);
            return json.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getLong(String content, String key) {
        try {
            JSONObject json = new JSONObject(content);
            return json.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Returns false on any JSON error, so a missing key reads as false.
     */
    public static boolean getBoolean(String content, String key) {
        try {
            JSONObject json = new JSONObject(content);
            return json.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns "" on any JSON error, so a missing key and a stored empty string look alike.
     */
    public static String getString(String content, String key) {
        try {
            JSONObject json = new JSONObject(content);
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
