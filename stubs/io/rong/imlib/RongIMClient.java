// Stand-in for the RongCloud IM library (io.rong.imlib, not served), used by the live SDK's IM wrapper
// (com.valrotor.lib.im): called members only; messages are handed to the listener in process.
package io.rong.imlib;

import io.rong.imlib.model.Message;

/** The client's receive side: the listener that hears the messages delivered to this process. */
public class RongIMClient {

    private static OnReceiveMessageWrapperListener listener;

    public interface OnReceiveMessageWrapperListener {
        boolean onReceived(Message message, int left, boolean offline, boolean hasPackage);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener receiveListener) {
        listener = receiveListener;
    }
}
