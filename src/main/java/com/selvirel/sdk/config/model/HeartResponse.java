/*
 * Response subtype carrying the HeartModel answered by getHeart in IQkdService.
 */
package com.selvirel.sdk.config.model;

import com.selvirel.sdk.Response;

public class HeartResponse extends Response {
    private HeartModel data;

    public HeartModel getData() {
        return data;
    }

    public void setData(HeartModel data) {
        this.data = data;
    }
}
