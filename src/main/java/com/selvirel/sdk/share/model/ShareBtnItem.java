package com.selvirel.sdk.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * One share channel of the share row (Sp "key_share_config"): id, name, shown or not.
 */
public class ShareBtnItem {

    private int id;
    private String name;
    @SerializedName("is_show")
    private int isShow = 1;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsShow() {
        return isShow;
    }
}
