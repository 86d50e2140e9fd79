/*
 * Send result for quick messages: everything in SendMsgResponseData, including setExtModel, plus
 * the recipient's to_uid.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class SendQuickMsgResponseData extends SendMsgResponseData {
    @SerializedName("to_uid")
    private String toUid;

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }
}
