package com.selvirel.video.social.view;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.social.view.adapter.SocialAdapter;

import java.util.List;

/**
 * View for the social feed pages: the live faces, like and follow results, list loads, and the
 * inline player's row (play, release, end share panel, full screen). showVideoList takes the same
 * arguments as ISocialSmallVideoView.
 */
public interface ISocialView {
    void showFaces(List<FaceListModel.Data.Items> faces);

    void showAuthor(boolean followed, Author author);

    void onPageStateChanged(int state);

    void showEndSharePanel(boolean isCurVideo, ViewGroup container, int position, VideoItemModel model);

    void showFollowResult(boolean success, String authorId);

    void onLikeFailed(String message);

    void setFollowed(boolean success);

    void updateVideo(int position, VideoItemModel videoItem, boolean like, boolean follow);

    void playVideo(int position, SocialAdapter.SocialViewHolder holder, boolean autoEnterFullScreen);

    void releaseVideo(RelativeLayout container);

    void onLoadStarted();

    void setCommentVisible(boolean visible);

    void setFullScreen(boolean fullScreen);

    void setPlayerShown(boolean shown);

    void onLoadFailed(boolean isRefresh);

    void showVideoList(boolean isRefresh, int requestType, List<VideoItemModel> videoItems, String emptyText, boolean hasMore);

    void resetScrollFlag();

    /**
     * Tells whether the user has scrolled the list.
     */
    boolean hasScrolled();

    void onCancelLikeFailed(String message);
}
