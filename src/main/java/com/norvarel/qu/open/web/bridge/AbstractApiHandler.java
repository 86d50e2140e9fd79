/*
 * Keeps the HybridContext that a handler serves and builds answer maps holding a code, a data
 * entry and, for errors, a message.
 */
package com.norvarel.qu.open.web.bridge;

import com.norvarel.qu.open.web.HybridContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the H5 api handlers: the page they serve and the answer envelope
 * ({"code":0,"data":...} or {"code":n,"message":...,"data":...}).
 */
public abstract class AbstractApiHandler {

    /**
     * Null until setHybridContext is called.
     */
    private HybridContext hybridContext;

    public HybridContext getHybridContext() {
        return hybridContext;
    }

    public void setHybridContext(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }

    /**
     * Code 0 marks success, so errorResp needs a non-zero code for the page to tell an error from
     * a success.
     */
    protected Object resp(Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", 0);
        result.put("data", data);
        return result;
    }

    protected Object errorResp(int code, String message, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
