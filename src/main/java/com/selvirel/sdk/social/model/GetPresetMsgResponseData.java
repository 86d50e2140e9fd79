/*
 * Payload of a preset or quick message answer: a user id and nickname, a list of message texts,
 * and three int intervals. @SerializedName maps the snake_case keys to these fields.
 * getMinInterval(int) lets a caller fall back to its own value when the minimum interval is unset.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GetPresetMsgResponseData {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("nickname")
    private String nickName;
    private List<String> msgs;
    @SerializedName("max_interval")
    private int maxInterval;
    @SerializedName("min_interval")
    private int minInterval;
    @SerializedName("delay_interval")
    private int delayInterval;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public List<String> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<String> msgs) {
        this.msgs = msgs;
    }

    public int getMaxInterval() {
        return maxInterval;
    }

    public void setMaxInterval(int maxInterval) {
        this.maxInterval = maxInterval;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public int getDelayInterval() {
        return delayInterval;
    }

    public void setDelayInterval(int delayInterval) {
        this.delayInterval = delayInterval;
    }

    /** The minimum interval, or def when the answer has none. */
    public int getMinInterval(int def) {
        // Zero or below counts as missing. For example, minInterval 0 with def 5 gives 5,
        // minInterval -2 gives 5, and minInterval 3 gives 3. An int field that is never set stays
        // 0, so an answer without min_interval also yields def.
        return minInterval > 0 ? minInterval : def;
    }
}
