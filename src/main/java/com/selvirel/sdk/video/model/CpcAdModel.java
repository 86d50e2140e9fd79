/*
 * Holds one ad's text, image, video and link addresses plus a progress value and a type as a
 * mutable serializable bean. Every field is plain storage behind a getter and setter with no
 * checks, so unset strings stay null and numbers zero.
 */
package com.selvirel.sdk.video.model;

import java.io.Serializable;

public class CpcAdModel implements Serializable {

    private String adTitle;
    private String adCoverImgUrl;
    private String adVideoUrl;
    private String adTargetUrl;
    /**
     * Kept as a long, so values beyond int range fit; no unit is fixed here.
     */
    private long adCurProgress;
    private int type;

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdCoverImgUrl() {
        return adCoverImgUrl;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public String getAdTargetUrl() {
        return adTargetUrl;
    }

    public long getAdCurProgress() {
        return adCurProgress;
    }

    public int getType() {
        return type;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdCoverImgUrl(String adCoverImgUrl) {
        this.adCoverImgUrl = adCoverImgUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    public void setAdTargetUrl(String adTargetUrl) {
        this.adTargetUrl = adTargetUrl;
    }

    public void setAdCurProgress(long adCurProgress) {
        this.adCurProgress = adCurProgress;
    }

    public void setType(int type) {
        this.type = type;
    }
}
