package com.selvirel.sdk.social.model;

/**
 * Part of an IM message (JSON in the message's content or ext).
 */
public class MsgExtModel {

    private String packageId;

    public String getPackageId() {
        return packageId;
    }
}
