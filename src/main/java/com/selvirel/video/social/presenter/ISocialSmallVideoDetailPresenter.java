package com.selvirel.video.social.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.db.OfflineVideoEntity;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.social.manager.SocialSmallVideoPlayerManager;

import java.util.List;

public interface ISocialSmallVideoDetailPresenter {
    /**
     * Ten parameters, most of them Strings. Position matters, because any misordered string still
     * compiles; delay and maxRequestTimes are the only ints.
     */
    void loadVideoDetail(VideoItemModel videoItemModel, Pager pager, boolean showTips, String videoIdHead, int delay, int maxRequestTimes, String videoId, String sourceId, String titleTail, String descTail);

    void uncollectCurrent();

    void collectCurrent();

    boolean hasMore();

    void bindAndPreloadAds(int position);

    void sendFreeComment(String content, int inputContent);

    void sendComment(String content, int inputType, int inputContent, String voiceUrl);

    /** Uploads a recorded voice comment; the comment then goes out with the URL the upload answers. */
    void sendVoiceComment(int seconds, String localPath);

    void reportEvent(String url, String videoId, String from, String source);

    boolean hasComments();

    void reportVideo(VideoReportInfo info);

    void refresh();

    void reportExposure(VideoReportInfo info);

    boolean isSingleVideoMode();

    String getCurrentVideoId();

    /**
     * Same shape as the IHomeLikePresenter version, but here the last string is named toast.
     */
    void reportPlayerAction(SocialSmallVideoPlayerManager.Action action,
                            String oldVideoId, String newVideoId, String toast);

    VideoPlayerInfo getPlayerInfo();

    void setHasMore(boolean hasMore);

    void unlikeCurrent();

    boolean canPlayOffline();

    void likeCurrent();

    void requestSpeechToken();

    void setUserInfo(String nickname, String avatar);

    void unlikeVideo(String videoId);

    void likeVideo(String videoId);

    void markDisliked(String videoId);

    void setDescription(String description);

    void setCoverUrl(String url);

    void uncollectVideo(String videoId);

    void unfollowAuthor(String authorId);

    void followAuthor(String authorId);

    void collectVideo(String videoId);

    /**
     * Both arguments are Strings, so their order is the only thing that tells them apart.
     */
    void setAuthorInfo(String authorInfo, String authorInfo1);

    void resumePlayback();

    void startPlayback();

    void showShareDialog();

    VideoItemModel getCurrentVideo();

    OfflineVideoEntity getOfflineVideo();

    void loadMoreIfNeeded(int position);

    int getSelectedIndex();

    List<VideoItemModel> getVideoList();

    int getFromType();

    int getPageIndex();

    String getPreviousPlayableId();

    String getPvId();

    boolean isOfflineMode();

    /**
     * Makes the video at position the current one and shows it, binds and preloads the ads
     * around it and reports it read; context, pageCount and container are not used.
     */
    void selectVideo(Context context, int pageCount, int position, ViewGroup container);

    void requestVideoDetail();

    void dislikeCurrentNotInterested();

    void dislikeCurrentReported();

    void markStartTime();

    void onDestroy();

    /** Deletes the member's own video; on success the lists drop it through DislikeEvent. */
    void deleteVideo(String videoId);

    void reportCommentListClick();

    void reportAppealClick();
}
