package com.norvarel.framework.core.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Services registered under a key; a later add under the same key replaces the earlier creator.
 */
public class QKServiceManager {

    private static final Map<String, LazyEmptyArgsServiceCreator> CREATORS = new ConcurrentHashMap<>();

    public static void add(String key, LazyEmptyArgsServiceCreator creator) {
        CREATORS.put(key, creator);
    }
}
