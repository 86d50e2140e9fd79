/*
 * Callbacks a small-video detail screen implements: texts such as title, message, notice and
 * count; keyed info or warnings at a position; like state; author avatar and name; one video or a
 * list of videos with its pager; progress, loading, empty and content states; a sent comment's
 * result; and an error or video update for a position.
 */
package com.selvirel.video.social.view;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public interface ISocialSmallVideoDetailView {
    void showTitle(String title);

    void showMessage(String message);

    void showInfo(int position, String key);

    void showWarning(int position, String key);

    void showCount(String count);

    void showPair(String key, String value);

    void showNotice(String message);

    void setLiked(boolean liked);

    void showRefresh();

    void showAvatar(String icon);

    void showAuthorName(String name);

    void showVideoDetail(VideoItemModel videoModel);

    void showProgress();

    void hideProgress();

    void showEmpty();

    void showContent();

    void showLoading();

    void hideLoading();

    void showVideos(List<VideoItemModel> items);

    void showPager(Pager pager);

    void showCommentSent(SendCommentResponse result);

    void showVideo(VideoItemModel item);

    void showError(int position, String msg);

    void updateVideo(VideoItemModel item, boolean onShow);
}
