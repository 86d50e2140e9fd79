/*
 * Callbacks that SocialSmallVideoPresenter drives: refresh state, the selected position, an error
 * at a position, loading, and the whole item list after each loaded page.
 */
package com.selvirel.video.social.view;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public interface ISocialSmallVideoView {
    void setRefreshing(boolean refreshing);

    void showPosition(int position);

    void showError(int posotion, String msg);

    void showLoading();

    void hideLoading();

    void showVideoList(boolean isFromCache, int requestType, List<VideoItemModel> videoItems, String s, boolean b);
}
