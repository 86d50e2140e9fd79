/*
 * The url of an uploaded image; there is no setter.
 */
package com.selvirel.sdk.account.model;

public class UploadImageModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
