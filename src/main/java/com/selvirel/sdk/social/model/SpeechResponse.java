/*
 * Response that carries its payload as one String named result, not as a data object.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class SpeechResponse extends Response {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
