/*
 * Declares the contract for a social video feed presenter. It covers the video list and its
 * paging, the current position, starting, pausing and stopping playback, likes and follows,
 * downloaded offline items, and show and click reporting.
 */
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

    void setAuthorId(String authorId);

    String getPvId();

    boolean isFirstPage();

    /**
     * count, firstVisible and lastVisible are all ints in that order, so swapped values still compile.
     */
    void onListScrolled(Context context, int count, int firstVisible, int lastVisible);

    int getPosition();

    OfflineVideoEntity getOfflineVideo(int pos);

    boolean isItemDownloaded(int pos);

    void reportShow(int index);

    /**
     * index and type are both ints in that order, so swapped values still compile.
     */
    void showImageItem(VideoItemModel currentVideo, ImageItemModel imageItemModel, int index, int type);

    void setAuthor(Author author);

    int getPage();

    void removePlayer();

    void setVideoItems(List<VideoItemModel> videos);

    void resumeByPage(int pageId);

    void setPausedByInput(boolean paused);

    Author getAuthor();

    void reportVideoClick(int index, String from);

    void addVideoItem(VideoItemModel videoItemModel);

    void stopPlayer();

    void loadNextPage();

    void removeAuthorItems(String authorId);

    void setCategory(String category);

    boolean exitFullScreen();

    void cancelLike(VideoItemModel video);

    void likeVideo(VideoItemModel video);

    void setPageType(SocialPageType pageType);

    void followAuthor(String authorId);

    VideoItemModel getItemAt(int index);

    VideoItemModel getVideoItem(int index);

    /**
     * pauseByPage takes a byUser flag before the page id, while resumeByPage takes only the page
     * id.
     */
    void pauseByPage(boolean byUser, int pageId);

    void setDataPosition(int index);

    void registerBus();

    /**
     * Four booleans come in a fixed order: scrolled, then manual, autoEnterFullScreen and replay
     * after the container. A misordered call still compiles.
     */
    void playVideo(Context context, boolean scrolled, int position, ViewGroup container, boolean manual, boolean autoEnterFullScreen, boolean replay);

    /**
     * scrolled and position come in the same order as the second and third arguments of playVideo.
     */
    void replayVideo(boolean scrolled, int position);

    void requestFaces();

    void loadFirstPage();

    /**
     * like and follow are both booleans in that order, so a misordered call still compiles.
     */
    void updateVideoItem(int position, VideoItemModel video, boolean like, boolean follow);
}
