/*
 * Response subclass whose JSON "data" object is parsed into a LikeUserVideoDataModel.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class LikeUserVideosResponse extends Response {

    private LikeUserVideoDataModel data;

    public LikeUserVideoDataModel getData() {
        return data;
    }

    public void setData(LikeUserVideoDataModel data) {
        this.data = data;
    }
}
