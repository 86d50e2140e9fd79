/*
 * Reads and writes single values in one private SharedPreferences file. Each call looks the file
 * up by name again, and writes are committed asynchronously with apply.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static final String SP_NAME = "framework_preference";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A missing key gives 0; a key stored with another type makes getInt throw
        // ClassCastException.
        return sp(context).getInt(key, 0);
    }

    /** Stores a String, Integer, Boolean, Float or Long by its type; any other value as its string. */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value goes through putString, which Android treats as removing the key. Any
            // other type is kept as its text: a Double 1.5 is stored as "1.5" and cannot be read
            // back as a number.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }
}
