/*
 * Message extension holding a package id and an int select. SendMsgResponseData.setExtModel turns
 * it into JSON text under these keys.
 */
package com.selvirel.sdk.social.model;

import com.google.gson.annotations.SerializedName;

public class MsgExtModel {
    @SerializedName("package_id")
    private String packageId;
    /**
     * int, so it is 0 when absent and serialized as 0 rather than skipped.
     */
    private int select;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
