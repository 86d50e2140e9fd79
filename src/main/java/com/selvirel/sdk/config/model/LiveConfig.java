/*
 * Gson-bound live settings; with no JSON values the countdown time is 0, the tips text null and
 * the sync interval 3.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveConfig implements Serializable {
    @SerializedName("small_video_countdown_time")
    private int smallVideoCountdownTime;

    @SerializedName("small_video_tips")
    private String smallVideoTips;

    /**
     * 趣开播直播分钟数同步间隔
     */
    @SerializedName("live_sync_countdown_second")
    private int liveSyncCountdownSecond = 3;

    public int getSmallVideoCountdownTime() {
        return smallVideoCountdownTime;
    }

    public void setSmallVideoCountdownTime(int smallVideoCountdownTime) {
        this.smallVideoCountdownTime = smallVideoCountdownTime;
    }

    public String getSmallVideoTips() {
        return smallVideoTips;
    }

    public void setSmallVideoTips(String smallVideoTips) {
        this.smallVideoTips = smallVideoTips;
    }

    /**
     * Returns the parsed value unchecked: 3 when live_sync_countdown_second is absent, and a sent
     * 0 or negative number as it is.
     */
    public int getLiveSyncCountdownSecond() {
        return liveSyncCountdownSecond;
    }

    public void setLiveSyncCountdownSecond(int liveSyncCountdownSecond) {
        this.liveSyncCountdownSecond = liveSyncCountdownSecond;
    }
}
