package com.norvarel.framework.core.callback;

/**
 * A one-shot result callback.
 */
public interface ICallback {

    void action(Object result);
}
