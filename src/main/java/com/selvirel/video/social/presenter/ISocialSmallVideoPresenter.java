/*
 * Declares a paged small-video list presenter: refreshing, loading more, clearing the cache and
 * removing items, setting up the player with a size and bottom margin, and reading or selecting
 * positions and items.
 */
package com.selvirel.video.social.presenter;

import android.content.Context;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListModel;

import java.util.List;

public interface ISocialSmallVideoPresenter {
    void refresh();

    void loadMore();

    void clearCache();

    void removeItem(int position);

    Pager getPager();

    List<VideoItemModel> getVideoItems();

    /**
     * width, height and marginBottom are three ints in that order, so a misordered call still
     * compiles.
     */
    void initPlayer(Context context, int width, int height, int marginBottom);

    int getPosition();

    void setPosition(int position);

    void selectItem(int index);

    VideoItemModel getVideoItem(int index);

    boolean updateVideoItem(int index, VideoItemModel videoItemModel);

    void setCurrentPosition(int position);

    VideoListModel getVideoList(int position);
}
