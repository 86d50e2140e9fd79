/*
 * Response wrapper whose data field holds one SocialLimitImgModel.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class SocialLimitImgResponse extends Response {
    private SocialLimitImgModel data;

    public SocialLimitImgModel getData() {
        return data;
    }

    public void setData(SocialLimitImgModel data) {
        this.data = data;
    }
}
