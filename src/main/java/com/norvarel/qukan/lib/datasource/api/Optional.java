package com.norvarel.qukan.lib.datasource.api;

/**
 * Holder that lets a data source emit a null value through RxJava.
 */
public class Optional<T> {

    private final T value;

    public Optional(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
