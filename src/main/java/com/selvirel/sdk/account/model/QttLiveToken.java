/*
 * Live-service credentials: a token, a telephone and a member id, with getters and setters for
 * each.
 */
package com.selvirel.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class QttLiveToken {
    private String token;
    private String telephone;
    /**
     * Gson reads this field from the JSON key uqu_member_id; the other two fields use their own
     * names as keys.
     */
    @SerializedName("uqu_member_id")
    private String uquMemberId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUquMemberId() {
        return uquMemberId;
    }

    public void setUquMemberId(String uquMemberId) {
        this.uquMemberId = uquMemberId;
    }
}
