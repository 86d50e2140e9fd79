/*
 * Pairs a Pager from the user model package with a list of VideoItemModel entries, making one page
 * of a video list; both fields stay null until set.
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.user.model.Pager;
import java.util.List;

public class VideoListModel {
    private Pager pager;
    private List<VideoItemModel> items;

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public List<VideoItemModel> getItems() {
        return items;
    }

    public void setItems(List<VideoItemModel> items) {
        this.items = items;
    }
}
