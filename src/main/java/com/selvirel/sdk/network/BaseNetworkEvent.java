package com.selvirel.sdk.network;

/**
 * What an API call posts on EventBus: the request it answers, its type code and the parsed body.
 */
public class BaseNetworkEvent {
    public int requestId;
    public int type;
    public Object data;
    public boolean success;
    public Object ext;
    public String msg;
    public int code;
    public boolean cache;

    public boolean isCache() {
        return cache;
    }

    public BaseNetworkEvent type(int type) {
        this.type = type;
        return this;
    }

    public BaseNetworkEvent data(Object data) {
        this.data = data;
        return this;
    }

    public BaseNetworkEvent ext(Object ext) {
        this.ext = ext;
        return this;
    }
}
