package com.selvirel.video.social.presenter;

import com.selvirel.sdk.social.model.LikeUserModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.social.manager.SocialSmallVideoPlayerManager;

import java.util.List;

public interface IHomeLikePresenter {
    void refresh();

    void loadMore();

    void likeComment(String id, String likeTaskReportJson);

    void reportExposure(VideoReportInfo info);

    void reportVideo(VideoReportInfo info);

    VideoItemModel getCurrentVideo();

    void setItemLiked(int position, boolean liked);

    void release();

    List<VideoItemModel> getVideoItems();

    void setCurrentPosition(int position);

    void removeItem(int currentPosition);

    VideoPlayerInfo getPlayerInfo();

    /**
     * position and pendingPosition are both ints, and isForward and like are both booleans, so
     * swapped arguments still compile.
     */
    void updateLikeUser(LikeUserModel user, boolean isForward, int position, int pendingPosition, boolean like);

    void setUserFollowed(LikeUserModel user, boolean isForward);

    /**
     * The three strings are old id, new id, then page name; a misordered call still compiles.
     */
    void reportPlayerAction(SocialSmallVideoPlayerManager.Action action, String oldVideoId, String newVideoId, String pageName);
}
