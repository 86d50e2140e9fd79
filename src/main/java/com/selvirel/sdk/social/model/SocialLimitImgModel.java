/*
 * Image entry with an availability flag, a url and a related video_id.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class SocialLimitImgModel {
    /**
     * A primitive boolean, so a missing value reads as false.
     */
    private boolean available;
    private String url;
    @SerializedName("video_id")
    private String videoId;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
