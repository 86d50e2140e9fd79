/*
 * Subclasses supply a new event object through createNetworkEvent. Every post method funnels into
 * post, which fills all of the event's fields and posts it on the default EventBus. Success posts
 * carry the body as data; failure posts carry null data.
 */
package com.selvirel.sdk;

import com.selvirel.sdk.network.BaseNetworkEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the outcome of each API call on the default EventBus as the subclass's event type.
 */
public abstract class BaseApi {

    protected abstract BaseNetworkEvent createNetworkEvent();

    private void post(int requestId, int type, boolean success, Object data, Object ext, int code, String msg, boolean cache) {
        BaseNetworkEvent event = createNetworkEvent();
        event.requestId = requestId;
        event.type = type;
        event.success = success;
        event.data = data;
        event.ext = ext;
        event.code = code;
        event.msg = msg;
        event.cache = cache;
        EventBus.getDefault().post(event);
    }

    protected void postResponse(int requestId, int type, Object body) {
        postResponseWithExtra(requestId, type, body, null);
    }

    protected void postResponseWithExtra(int requestId, int type, Object body, Object extra) {
        // success is true even when a Response body holds a non-zero code, so listeners must check
        // code; bodies that are not a Response get code 0 and no message.
        int code = body instanceof Response ? ((Response) body).getCode() : 0;
        String msg = body instanceof Response ? ((Response) body).getMessage() : null;
        post(requestId, type, true, body, extra, code, msg, false);
    }

    protected void postCacheSuccess(int requestId, int type, Object body) {
        // Only cache hits set the cache flag, and they carry no code or message.
        post(requestId, type, true, body, null, 0, null, true);
    }

    protected void postFailure(int requestId, int type) {
        postFailureWithExtra(requestId, type, null);
    }

    protected void postFailureWithExtra(int requestId, int type, Object extra) {
        // Plain failures use code -1 and no message, while postError passes the caller's code
        // instead.
        post(requestId, type, false, null, extra, -1, null, false);
    }

    protected void postError(int requestId, int type, int errCode, String msg, Object extra) {
        post(requestId, type, false, null, extra, errCode, msg, false);
    }
}
