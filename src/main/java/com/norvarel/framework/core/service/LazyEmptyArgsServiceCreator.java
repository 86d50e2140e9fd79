package com.norvarel.framework.core.service;

/**
 * Minimal copy for the plugin branch (owner: framework core): the service class, made later
 * through its no-argument constructor, and whether it is a singleton.
 */
public class LazyEmptyArgsServiceCreator {

    private final Class<?> serviceClass;
    private final boolean singleton;

    public LazyEmptyArgsServiceCreator(Class<?> serviceClass, boolean singleton) {
        this.serviceClass = serviceClass;
        this.singleton = singleton;
    }
}
