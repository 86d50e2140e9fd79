/*
 * Gson-bound match timing; first_like_match_time defaults to the text 20,26 when absent, and the
 * getter returns it unparsed.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchConfig implements Serializable {
    @SerializedName("first_like_match_time")
    private String firstLikeMathTime = "20,26";

    public String getFirstLikeMatchTime() {
        return firstLikeMathTime;
    }
}
