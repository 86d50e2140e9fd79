package com.selvirel.video.social.presenter;

/**
 * Presenter of the conversation list.
 */
public interface IContactListPresenter {
    void requestOnlineList();

    void loadThreads(boolean refresh);

    void onDestroy();
}
