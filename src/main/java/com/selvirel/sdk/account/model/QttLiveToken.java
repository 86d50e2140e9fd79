package com.selvirel.sdk.account.model;

/**
 * The live plugin's login: its member id, token and the bound phone.
 */
public class QttLiveToken {

    private String uquMemberId;
    private String token;
    private String telephone;

    public String getUquMemberId() {
        return uquMemberId;
    }

    public String getToken() {
        return token;
    }

    public String getTelephone() {
        return telephone;
    }
}
