// Stand-in for the RongCloud IM library (io.rong.imlib, not served), used by the live SDK's IM wrapper
// (com.valrotor.lib.im): called members only; messages are handed to the listener in process.
package io.rong.imlib.model;

import android.os.Parcelable;

/** The body of a message; encode() gives the bytes that travel. */
public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
