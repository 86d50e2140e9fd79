package com.selvirel.video.social.presenter;

import com.innotech.innotechchat.data.Msg;

/**
 * Presenter of a chat message list.
 */
public interface IMessageListPresenter {
    boolean isEnabled();

    void onMessageReceived(Msg msg);

    void onReset();

    void onDestroy();
}
