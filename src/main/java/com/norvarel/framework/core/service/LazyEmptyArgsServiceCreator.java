package com.norvarel.framework.core.service;

/**
 * Names a service class to be made from its no-argument constructor when first needed; singleton
 * says whether one instance is kept.
 */
public class LazyEmptyArgsServiceCreator {

    private final Class<?> clazz;
    private final boolean singleton;

    public LazyEmptyArgsServiceCreator(Class<?> clazz, boolean singleton) {
        this.clazz = clazz;
        this.singleton = singleton;
    }
}
