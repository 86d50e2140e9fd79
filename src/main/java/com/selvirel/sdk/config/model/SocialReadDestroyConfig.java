package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The limits of burn-after-reading media ("read_destroy"): the first limit shown on the cover, and
 * the key counts spent to open a photo and a video.
 */
public class SocialReadDestroyConfig implements Serializable {
    @SerializedName("first_limit")
    private int firstLimit;

    @SerializedName("img_limit")
    private int imgLimit;

    @SerializedName("video_limit")
    private int videoLimit;

    public int getFirstLimit() {
        return firstLimit;
    }

    public int getImgLimit() {
        return imgLimit;
    }

    public int getVideoLimit() {
        return videoLimit;
    }
}
