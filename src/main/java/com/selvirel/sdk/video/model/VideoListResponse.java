/*
 * Response subclass whose data payload is a VideoListModel, which holds the pager and its items.
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

public class VideoListResponse extends Response {
    private VideoListModel data;

    public VideoListModel getData() {
        return data;
    }

    public void setData(VideoListModel data) {
        this.data = data;
    }
}
