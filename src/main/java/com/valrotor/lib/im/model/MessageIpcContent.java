/*
 * Message content for the RongCloud client that carries an opaque byte array. encode returns the
 * array unchanged, and it crosses process boundaries through Parcel as a length followed by the
 * bytes.
 */
package com.valrotor.lib.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "WF:CustomContentMsg", flag = 3)
public class MessageIpcContent extends MessageContent {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public MessageIpcContent(byte[] data) {
        // Logs the bytes decoded with the platform default charset.
        Log.i("MessageIpcContent", new String(data));
        this.data = data;
    }

    @Override
    public byte[] encode() {
        return data;
    }

    public MessageIpcContent(Parcel in) {
        // A length of 0 leaves data null, so both a null array and an empty array read back as
        // null.
        int length = in.readInt();
        if (length != 0) {
            data = new byte[length];
            in.readByteArray(data);
        }
    }

    public int describeContents() { return 0; }


    /**
     * Must write fields in the same order the Parcel constructor reads them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (data == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(data.length);
            dest.writeByteArray(data);
        }
    }

    public static final Parcelable.Creator<MessageIpcContent> CREATOR = new Parcelable.Creator() {
        public MessageIpcContent createFromParcel(Parcel source) {
            return new MessageIpcContent(source);
        }

        public MessageIpcContent[] newArray(int size) {
            return new MessageIpcContent[size];
        }
    };
}
