/*
 * Response wrapper whose data field holds a SpeechTokenModel.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class SpeechTokenResponse extends Response {
    private SpeechTokenModel data;

    public SpeechTokenModel getData() {
        return data;
    }

    public void setData(SpeechTokenModel data) {
        this.data = data;
    }
}
