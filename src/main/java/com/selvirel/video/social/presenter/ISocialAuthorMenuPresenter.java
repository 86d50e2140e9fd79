package com.selvirel.video.social.presenter;

import com.selvirel.sdk.user.model.Author;

/**
 * The author page's presenter: the author shown, its info and the follow relation.
 */
public interface ISocialAuthorMenuPresenter {
    void setAuthor(Author author);

    Author getAuthor();

    void requestAuthorInfo(String id);

    void followAuthor(String chatId);

    void unfollowAuthor(String chatId);

    void onStatusChanged(String status);

    void onDestroy();
}
