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
}
