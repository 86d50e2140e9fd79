package com.selvirel.video.social.view;

import com.selvirel.sdk.social.model.LikeUserModel;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

/**
 * View for the like screen: like users with a hasMore flag, videos, a count, and empty/content
 * states.
 */
public interface IHomeLikeView {
    void refreshLikeUser(LikeUserModel user, boolean hasMore);

    void updateLikeUser(LikeUserModel user, boolean hasMore);

    void showVideos(boolean refresh, List<VideoItemModel> items);

    void showContent();

    void showLikeCount(int count);

    void showEmpty();

    void showTip(String tip);

    void hideLoading();
}
