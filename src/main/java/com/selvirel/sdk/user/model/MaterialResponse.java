/*
 * Extends Response with a MaterialListModel that Gson fills from the JSON key data.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.Response;

public class MaterialResponse extends Response {

    @SerializedName("data")
    private MaterialListModel data;

    public MaterialListModel getData() {
        return data;
    }
}
