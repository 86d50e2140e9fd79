/*
 * Extends Response with a MatchedListModel that Gson fills from the JSON key data.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class MatchedResponse extends Response {

    @SerializedName("data")
    private MatchedListModel data;

    public MatchedListModel getData() {
        return data;
    }
}
