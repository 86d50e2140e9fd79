/*
 * Gson fills code and message from the JSON keys named in the annotations, and BaseApi reads both
 * when posting. A missing code stays 0, so success then reports true.
 */
package com.selvirel.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every backend answer: {"code":int,"message":String,...}; code 0 means success.
 */
public class Response {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }
}
