/*
 * Argument checks that throw at once, so a null or empty value stops here instead of travelling
 * further.
 */
package com.norvarel.qukan.plugin.utils;

import android.text.TextUtils;

public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Throws IllegalArgumentException when any of the strings is null or empty.
     */
    public static void checkNotEmpty(String... values) {
        // A null varargs array throws NullPointerException. An empty array passes, because the
        // loop has nothing to check.
        checkNotNull(values);
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                throw new IllegalArgumentException("empty argument");
            }
        }
    }
}
