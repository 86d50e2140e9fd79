/*
 * One splash ad entry, kept in AdConfigModel2's list. Gson fills the cover image from cover_img
 * and the click target from click_url.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class AdItemModel2 implements Serializable {
    @SerializedName("cover_img")
    private String coverImg;
    @SerializedName("click_url")
    private String clickUrl;

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
