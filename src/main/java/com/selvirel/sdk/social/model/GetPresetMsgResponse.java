/*
 * Response wrapper whose data field holds a GetPresetMsgResponseData, the same payload type that
 * GetQuickMsgResponse uses.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class GetPresetMsgResponse extends Response {
    private GetPresetMsgResponseData data;

    public GetPresetMsgResponseData getData() {
        return data;
    }

    public void setData(GetPresetMsgResponseData data) {
        this.data = data;
    }
}
