package com.selvirel.video.social.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.video.social.commom.SocialPageType;

import java.util.List;

public interface ISocialPresenter {
    List<VideoItemModel> getVideoList();

    VideoItemModel getCurrentVideo();

    VideoItemModel getNextVideo();

    void setPosition(int position);

    void setSource(String source);

    String getSource();

    boolean isPlaying();

    /**
     * width, height and marginBottom are all ints in that order, so swapped values still compile.
     */
    void initPlayer(Context context, int width, int height, int marginBottom);

    int getPosition();

    OfflineVideoEntity getOfflineVideo(int pos);

    boolean isItemDownloaded(int pos);

    void selectItem(int index);

    void showImageItem(VideoItemModel currentVideo, ImageItemModel imageItemModel, int width, int height);

    void setAuthor(Author author);

    int getCount();

    void clearVideos();

    void setVideoItems(List<VideoItemModel> videos);

    void deleteItem(int index);

    void setLoading(boolean loading);

    Author getAuthor();

    void updateItemText(int index, String text);

    void addVideoItem(VideoItemModel videoItemModel);

    void stop();

    void clearCache();

    void removeSource(String source);

    void setCategory(String category);

    boolean isLastPage();

    void updateVideo(VideoItemModel video);

    void removeVideo(VideoItemModel firstVideo);

    void setPageType(SocialPageType pageType);

    void setTitle(String videoType);

    VideoItemModel getItemAt(int index);

    VideoItemModel getVideoItem(int index);

    void setLikeState(boolean isLike, int index);

    void removeVideoItem(int index);

    void refresh();

    /**
     * Four booleans come in a fixed order: isNight, then needCheck, isPortrait and forceUpdate
     * after the container. A misordered call still compiles.
     */
    void showDanmaku(Context context, boolean isNight, int width, ViewGroup container, boolean needCheck, boolean isPortrait, boolean forceUpdate);

    void setFollowState(boolean followed, int index);

    void resume();

    void pause();

    /**
     * like and follow are adjacent booleans, so callers must keep their order.
     */
    void updateVideoItem(int position, VideoItemModel video, boolean like, boolean follow);
}
