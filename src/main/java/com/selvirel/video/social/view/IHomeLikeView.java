package com.selvirel.video.social.view;

import com.selvirel.sdk.social.model.LikeUserModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * View for the like screen: the current user (or none, with whether that came from a refresh), the
 * next user (or none, with whether a load is pending), the current user's videos, and the guides.
 */
public interface IHomeLikeView {
    void showCurrentUser(LikeUserModel user, boolean refresh);

    void showNextUser(LikeUserModel user, boolean loading);

    void showVideos(boolean refresh, List<VideoItemModel> items);

    void onNoMoreVideos();

    void showAvatarGuide(int count);

    void onLoadVideosFailed();

    void showToast(String tip);

    void showCardClickGuide();
}
