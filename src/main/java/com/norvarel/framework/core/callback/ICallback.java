package com.norvarel.framework.core.callback;

public interface ICallback<T> {
    void action(T t);
}
