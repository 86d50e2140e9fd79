/*
 * Result of sending a message: a server msg_id as long, the client message id, two counts, an
 * optional tip, and an extension kept as JSON text. setExtModel and setExtModelStr both write
 * extModelStr, so the last call wins.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class SendMsgResponseData {
    @SerializedName("msg_id")
    private long msgId;
    @SerializedName("client_msg_id")
    private String clientMsgId;
    @SerializedName("keys_count")
    private int keysCount;
    @SerializedName("msgs_count")
    private int msgsCount;
    private MsgContentTip tip;
    @SerializedName("ext_model")
    private String extModelStr;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public int getKeysCount() {
        return keysCount;
    }

    public void setKeysCount(int keysCount) {
        this.keysCount = keysCount;
    }

    public int getMsgsCount() {
        return msgsCount;
    }

    public void setMsgsCount(int msgsCount) {
        this.msgsCount = msgsCount;
    }

    public MsgContentTip getTip() {
        return tip;
    }

    public void setTip(MsgContentTip tip) {
        this.tip = tip;
    }

    public String getExtModelStr() {
        return extModelStr;
    }

    public void setExtModelStr(String extModelStr) {
        this.extModelStr = extModelStr;
    }

    /** Keeps the extension as its JSON text, which is how the message carries it. */
    public void setExtModel(MsgExtModel extModel) {
        // Null clears the text. Otherwise a new Gson writes the model with its @SerializedName
        // keys: packageId "p1" with select 2 gives {"package_id":"p1","select":2}. Gson omits null
        // fields by default, so packageId null gives {"select":0}.
        this.extModelStr = extModel == null ? null : new com.google.gson.Gson().toJson(extModel);
    }
}
