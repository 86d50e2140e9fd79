package com.norvarel.qu.open.web.bridge.basic;

/**
 * Sends a handler's answer back to the calling page.
 */
public interface CompletionHandler {
    void complete(Object result);
}
