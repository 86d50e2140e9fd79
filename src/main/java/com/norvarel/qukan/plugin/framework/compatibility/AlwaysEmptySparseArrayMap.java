/*
 * Shared map whose get returns null for every key, even after entries are put.
 */
package com.norvarel.qukan.plugin.framework.compatibility;

import android.support.v4.util.SimpleArrayMap;

public class AlwaysEmptySparseArrayMap extends SimpleArrayMap<String, Class<?>> {

    public static final AlwaysEmptySparseArrayMap INS = new AlwaysEmptySparseArrayMap();

    @Override
    public Class<?> get(Object key) {
        return null;
    }
}
