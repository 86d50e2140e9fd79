/*
 * Adds sending to the message-list presenter: text, voice, text with a content type, and replies.
 */
package com.selvirel.video.social.presenter;

public interface IPrivateMessagePostPresenter extends IMessageListPresenter {
    void postMessage(String receiver, String content);

    /**
     * The file comes before the receiver, the reverse of the other methods. Both are Strings, so
     * swapped arguments still compile.
     */
    void postVoice(String file, String receiver);

    void postMessageWithImage(String receiver, String content, String contentType);

    void postReply(String messageId, String replyId);
}
