package com.selvirel.util;

import android.support.v4.content.ContextCompat;

/**
 * Resources of the application context.
 */
public class ResourcesUtils {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(ContextUtil.getContext(), colorId);
    }
}
