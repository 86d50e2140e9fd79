/*
 * Response wrapper whose data field holds a SendMsgResponseData describing the sent message.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class SendMsgResponse extends Response {
    private SendMsgResponseData data;

    public SendMsgResponseData getData() {
        return data;
    }

    public void setData(SendMsgResponseData data) {
        this.data = data;
    }
}
