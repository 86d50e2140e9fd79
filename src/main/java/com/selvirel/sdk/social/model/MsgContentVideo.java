/*
 * Video message content: a video id, a cover and a title. Only the id is renamed from its JSON
 * key.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class MsgContentVideo {
    /**
     * Maps the JSON key video_id. Renaming the field keeps the mapping, but changing the
     * annotation breaks it.
     */
    @SerializedName("video_id")
    private String videoId;
    private String cover;
    private String title;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
