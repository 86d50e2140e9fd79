package com.selvirel.util;

import android.support.v4.content.ContextCompat;

/**
 * Resources of the application context.
 */
public class ResourcesUtils {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(ContextUtil.getContext(), colorId);
    }

    /** The id of the field called name in an R class (0 when there is none). */
    public static int getResIdByName(String name, Class<?> rClass) {
        try {
            return rClass.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
