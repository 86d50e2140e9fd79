/*
 * Room entity and Gson model for the table chat_msg_suggest_reply, keeping one row per sid with
 * the sent-message text under both the column name and JSON key sent_msg.
 */
package com.selvirel.sdk.social.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The primaryKeys entry names a column, which here defaults to the field name sid; renaming the
 * field without updating primaryKeys makes Room's annotation processor fail.
 */
@Entity(tableName = MsgSuggestReply.TABLE, primaryKeys = {"sid"})
public class MsgSuggestReply implements Serializable {

    public final static String TABLE = "chat_msg_suggest_reply";

    @NonNull
    private String sid;

    @SerializedName("sent_msg")
    @NonNull
    @ColumnInfo(name = "sent_msg")
    private String sentMsgs;

    @NonNull
    public String getSid() {
        return sid;
    }

    public void setSid(@NonNull String sid) {
        this.sid = sid;
    }

    @NonNull
    public String getSentMsgs() {
        return sentMsgs;
    }

    public void setSentMsgs(@NonNull String sentMsgs) {
        this.sentMsgs = sentMsgs;
    }
}
