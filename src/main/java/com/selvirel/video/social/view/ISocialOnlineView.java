package com.selvirel.video.social.view;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

/**
 * View driven by SocialOnlinePresenter: the latest online users (204), a page of the online list (205) and a
 * failed first page.
 */
public interface ISocialOnlineView {
    void updateOnlineUsers(List<Author> authors);

    void showAuthors(List<Author> authors, boolean hasMore);

    void showLoadFailed();
}
