/*
 * Mutable event holding a data string and an int code, set by chained calls that each return this.
 */
package com.selvirel.video.qkdbase.event;

public class SocialAttentionEvent {

    public String data;
    public int code;

    public SocialAttentionEvent data(String data) {
        this.data = data;
        return this;
    }

    public SocialAttentionEvent code(int code) {
        this.code = code;
        return this;
    }
}
