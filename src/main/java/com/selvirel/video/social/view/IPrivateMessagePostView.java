/*
 * Extends the message list view with showing one author and a post result with times.
 */
package com.selvirel.video.social.view;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

public interface IPrivateMessagePostView extends IMessageListView {
    void showAuthor(Author author);

    void showPostResult(String status, List<String> time);
}
