package com.selvirel.video.social.presenter;

import com.selvirel.sdk.social.model.LikeUserModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.social.manager.SocialSmallVideoPlayerManager;

import java.util.List;

public interface IHomeLikePresenter {
    void loadLikeUsers();

    void skipCurrentUser();

    void reportVideoPlay(String position, String mediaId);

    void reportPlayerInfo(VideoReportInfo info);

    void reportPlayerError(VideoReportInfo info);

    VideoItemModel getCurrentVideo();

    void reportCardShow(int progress, boolean shareKwai);

    void onCardOperated();

    List<VideoItemModel> getVideos();

    void selectVideo(int position);

    void loadMoreVideos(int position);

    VideoPlayerInfo getVideoPlayerInfo();

    /**
     * enterType and progress are both ints, and follow and shareKwai are both booleans, so swapped
     * arguments still compile.
     */
    void reportLikeCard(LikeUserModel likeUserModel, boolean follow, int enterType, int progress, boolean shareKwai);

    void likeUser(LikeUserModel likeUserModel, boolean follow);

    /**
     * The three strings are position, play counter, then duration; a misordered call still compiles.
     */
    void onSendReportInfo(SocialSmallVideoPlayerManager.Action action, String currentPosition, String counter, String duration);
}
