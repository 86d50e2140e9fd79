/*
 * Emptiness checks that accept null, so callers need no separate null test.
 */
package com.norvarel.qukan.plugin.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {

    /**
     * True for null or empty.
     */
    public static boolean checkEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Same rule for maps: null, or no entries, gives true.
     */
    public static boolean checkEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
