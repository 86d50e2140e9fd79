/*
 * A null collection counts as empty, and an index is valid only from 0 to size minus 1 of a
 * non-null list; isIndexValid repeats that test.
 */
package com.selvirel.util;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isValidIndex(int index, List<?> list) {
        return list != null && index >= 0 && index < list.size();
    }

    public static boolean isIndexValid(int index, List<?> list) {
        return isValidIndex(index, list);
    }
}
