/*
 * The Response status plus an UploadImageModel, holding the image url, in data.
 */
package com.selvirel.sdk.account.model;

import com.selvirel.sdk.Response;

public class UploadImageResponse extends Response {
    private UploadImageModel data;

    public UploadImageModel getData() {
        return data;
    }

    public void setData(UploadImageModel data) {
        this.data = data;
    }
}
