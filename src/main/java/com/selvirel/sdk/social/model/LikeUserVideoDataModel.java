/*
 * One page of videos: a Pager with the paging state and the VideoItemModel list for that page.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.VideoItemModel;
import java.util.List;

public class LikeUserVideoDataModel {
    private Pager pager;
    /**
     * Null when unset. The Pager's has_more flag tells whether another page exists.
     */
    private List<VideoItemModel> videos;

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List<VideoItemModel> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoItemModel> videos) {
        this.videos = videos;
    }
}
