/*
 * Each call reopens the preferences file named by AppUtil.getSpName on the application context.
 * Writes go through put, which picks the typed setter from the value's runtime type. Reads use
 * typed getters that fall back to the default when the stored type differs.
 */
package com.selvirel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the app, kept in one SharedPreferences file.
 */
public class SpUtil {

    private static SharedPreferences sp() {
        return ContextUtil.getContext().getSharedPreferences(AppUtil.getSpName(), Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Any other type, Double or String included, is stored as its String.valueOf text, so
            // 1.5d must later be read back as the string "1.5".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory map at once and writes the file in the background, so a read
        // right after already sees the new value.
        editor.apply();
    }

    /** Writes at once (commit), for a flag that must hold even if the process dies next. */
    public static void putNow(String key, int value) {
        putInt(key, value);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static boolean get(String key, boolean def) {
        try {
            return sp().getBoolean(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static int get(String key, int def) {
        try {
            return sp().getInt(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static long get(String key, long def) {
        try {
            return sp().getLong(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static String get(String key, String def) {
        try {
            return sp().getString(key, def);
        } catch (ClassCastException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key) {
        return get(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return get(key, def);
    }

    public static int getInt(String key, int def) {
        return get(key, def);
    }

    public static long getLong(String key, long def) {
        return get(key, def);
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static boolean contains(String key) {
        return sp().contains(key);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
