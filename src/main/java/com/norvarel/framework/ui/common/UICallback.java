/*
 * Single-method callback that hands a result of type T back.
 */
package com.norvarel.framework.ui.common;

public interface UICallback<T> {
    void onResult(T t);
}
