package com.selvirel.video.social.view;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.social.view.adapter.SocialAdapter;

import java.util.List;

/**
 * View for the social screen: faces, author, cards, notices, follow and loading states, plus list
 * binding. showVideoList takes the same arguments as ISocialSmallVideoView.
 */
public interface ISocialView {
    void showFaces(List<FaceListModel.Data.Items> faces);

    void showAuthor(boolean refresh, Author userAuthor);

    void showCount(int count);

    void showCard(boolean refresh, ViewGroup parent, int position, VideoItemModel videoItem);

    void showNotice(boolean visible, String content);

    void showName(String nickName);

    void setFollowed(boolean isFollowed);

    void updateVideo(int position, VideoItemModel videoItem, boolean useLocal, boolean refresh);

    void bindViewHolder(int position, SocialAdapter.SocialViewHolder holder, boolean isFooter);

    void showHeader(RelativeLayout header);

    void hideRefresh();

    void setVisible(boolean visible);

    void setExpanded(boolean expanded);

    void setLoading(boolean isLoading);

    void setChecked(boolean checked);

    void showVideoList(boolean isFromCache, int requestType, List<VideoItemModel> videoItems, String s, boolean b);

    void hideContent();

    /**
     * Lets a caller check the view is attached before updating it.
     */
    boolean isAttached();

    void showMessage(String content);
}
