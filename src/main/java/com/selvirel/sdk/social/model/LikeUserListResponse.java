/*
 * Response subclass whose JSON "data" object Gson parses into a LikeUserDataModel of users and
 * paging.
 */
package com.selvirel.sdk.social.model;

import com.selvirel.sdk.Response;

public class LikeUserListResponse extends Response {

    private LikeUserDataModel data;

    public LikeUserDataModel getData() {
        return data;
    }

    public void setData(LikeUserDataModel data) {
        this.data = data;
    }
}
