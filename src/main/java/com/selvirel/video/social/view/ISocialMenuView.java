package com.selvirel.video.social.view;

import com.selvirel.sdk.user.model.Author;

/**
 * The author page as SocialAuthorMenuPresenter drives it: the author's info, and the result of a follow
 * (isUnfollow false) or unfollow (true).
 */
public interface ISocialMenuView {
    void showAuthorInfo(boolean withBanner, Author author);

    void onFollowResult(boolean isUnfollow);

    void onFollowError(boolean isUnfollow, String errorMsg);
}
