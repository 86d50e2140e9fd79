/*
 * Splash ad settings that Gson fills from JSON keys: an on flag, a countdown and a list of ad
 * items.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdConfigModel2 implements Serializable {
    @SerializedName("splash_enable")
    private int splashEnable;
    @SerializedName("splash_countdown")
    private int splashCountdown;
    @SerializedName("splash_url_ads")
    private List<AdItemModel2> splashUrlAds;

    /**
     * Only a splashEnable value of exactly 1 turns the splash on.
     */
    public boolean isSplashEnabled() {
        return splashEnable == 1;
    }

    public int getSplashCountdown() {
        return splashCountdown;
    }

    public List<AdItemModel2> getSplashUrlAds() {
        return splashUrlAds;
    }
}
