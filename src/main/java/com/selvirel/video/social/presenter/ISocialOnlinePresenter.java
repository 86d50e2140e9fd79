/*
 * Declares refreshing, loading and stopping online-user updates, plus a check of whether the
 * feature is enabled.
 */
package com.selvirel.video.social.presenter;

public interface ISocialOnlinePresenter {
    void refreshOnlineUsers();

    void loadOnlineUsers();

    void stopOnlineUpdates();

    boolean isOnlineEnabled();
}
