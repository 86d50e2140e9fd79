package com.selvirel.video.social.view;

import com.innotech.innotechchat.data.Msg;

import java.util.List;

/**
 * View of a chat message list.
 */
public interface IMessageListView {
    void onMessagesLoaded(List<Msg> data);
}
