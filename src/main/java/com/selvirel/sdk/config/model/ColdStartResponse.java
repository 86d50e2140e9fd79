/*
 * Response subtype whose data holds the ColdStartModel answer of getColdStartConfig in
 * IQkdService.
 */
package com.selvirel.sdk.config.model;

import com.selvirel.sdk.Response;

public class ColdStartResponse extends Response {
    private ColdStartModel data;

    public ColdStartModel getData() {
        return data;
    }

    public void setData(ColdStartModel data) {
        this.data = data;
    }
}
