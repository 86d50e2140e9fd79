/*
 * Gson-bound guest-mode settings; when a key is absent, enable stays 0, scroll count 3 and like
 * count 1, taken from the public defaults.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GuestConfig implements Serializable {
    public static final int DEF_SCROLL_COUNT = 3;
    public static final int DEF_LIKE_COUNT = 1;

    @SerializedName("enable")
    private int enable = 0;

    @SerializedName("scroll_count")
    private int scrollCount = DEF_SCROLL_COUNT;

    @SerializedName("like_count")
    private int likeCount = DEF_LIKE_COUNT;

    /**
     * Only exactly 1 turns it on; 0, 2 or -1 all read as off.
     */
    public boolean isEnable() {
        return enable == 1;
    }

    public int getScrollCount() {
        return scrollCount;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
