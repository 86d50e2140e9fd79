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
     * compiles; page and newsFrom are the only ints.
     */
    void loadVideoDetail(VideoItemModel itemModel, Pager pager, boolean isSingle, String videoId, int page, int newsFrom, String from, String channel, String tag, String cursor);

    void uncollectCurrent();

    void collectCurrent();

    boolean hasMore();

    void bindAndPreloadAds(int position);

    void sendFreeComment(String content, int inputContent);

    void sendComment(String content, int inputType, int inputContent, String voiceUrl);

    /** Uploads a recorded voice comment; the comment then goes out with the URL the upload answers. */
    void sendVoiceComment(int seconds, String localPath);

    void reportEvent(String from, String type, String style, String action);

    boolean hasComments();

    void reportPlayerError(VideoReportInfo info);

    void reportExposures();

    void reportPlayerPerformance(VideoReportInfo info);

    boolean isSingleVideoMode();

    String getCurrentVideoId();

    /**
     * Same shape as the IHomeLikePresenter version: the three strings are the progress, the
     * play count and the player's position, and a misordered call still compiles.
     */
    void reportPlayerAction(SocialSmallVideoPlayerManager.Action action,
                            String progress, String loops, String playerDuration);

    VideoPlayerInfo getPlayerInfo();

    void setHasMore(boolean hasMore);

    void unlikeCurrent();

    boolean canPlayOffline();

    void likeCurrent();

    void requestSpeechToken();

    void reportActionClick(String actionCode, String category);

    void unlikeVideo(String videoId);

    void likeVideo(String videoId);

    void markDisliked(String videoId);

    void reportChannelAction(String action);

    void reportVideoAction(String from);

    void uncollectVideo(String videoId);

    void unfollowAuthor(String authorId);

    void followAuthor(String authorId);

    void collectVideo(String videoId);

    /**
     * Both arguments are Strings, so their order is the only thing that tells them apart.
     */
    void reportPlayStat(String playFrequency, String realPlayProgress);

    void reportResume();

    void reportStayDuration();

    void reportShare();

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
