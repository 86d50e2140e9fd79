package com.selvirel.sdk.config.model;

/**
 * One configured ad: its cover picture and the page its click opens.
 */
public class AdItemModel2 {

    private String coverImg;
    private String clickUrl;

    public String getCoverImg() {
        return coverImg;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
