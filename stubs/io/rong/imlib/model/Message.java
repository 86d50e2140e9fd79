// Stand-in for the RongCloud IM library (io.rong.imlib, not served), used by the live SDK's IM wrapper
// (com.valrotor.lib.im): called members only; messages are handed to the listener in process.
package io.rong.imlib.model;

/** One received message and its content. */
public class Message {
    private final MessageContent content;

    public Message(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}
