/*
 * Lazy holder that calls create() at most once under a lock; if create() returns null, it is
 * called again next time.
 */
package com.norvarel.qukan;

public abstract class Single<T> {

    private volatile T value = null;

    public T get() {

        if (value != null) {
            return value;
        }

        synchronized (this) {
            if (value != null) {
                return value;
            }

            value = create();
        }

        return value;
    }

    public abstract T create();
}
