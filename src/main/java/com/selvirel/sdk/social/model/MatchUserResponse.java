/*
 * Match result: the JSON "data" object becomes a Target, whose "target" key holds the matched
 * LikeUserModel.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

import java.io.Serializable;

public class MatchUserResponse extends Response {

    private Target data;

    public Target getData() {
        return data;
    }

    public void setData(Target data) {
        this.data = data;
    }

    /**
     * Target has no setter, so user is set only by Gson's reflective field binding, or stays null
     * when "target" is absent.
     */
    public static class Target implements Serializable {

        @SerializedName("target")
        private LikeUserModel user;

        public LikeUserModel getUser() {
            return user;
        }
    }

}
