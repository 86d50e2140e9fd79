package com.norvarel.framework.core.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Minimal copy for the plugin branch (owner: framework core): the registry of service creators
 * by name.
 */
public class QKServiceManager {

    private static final Map<String, LazyEmptyArgsServiceCreator> CREATORS = new ConcurrentHashMap<>();

    public static void add(String name, LazyEmptyArgsServiceCreator creator) {
        CREATORS.put(name, creator);
    }
}
