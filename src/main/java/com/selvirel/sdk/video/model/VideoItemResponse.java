/*
 * Wraps a single VideoItemModel as the data payload of a Response subclass.
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.Response;

public class VideoItemResponse extends Response {
    private VideoItemModel data;

    public VideoItemModel getData() {
        return data;
    }

    public void setData(VideoItemModel data) {
        this.data = data;
    }
}
