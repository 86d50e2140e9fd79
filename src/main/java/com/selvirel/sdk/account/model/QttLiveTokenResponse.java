/*
 * The Response status plus a QttLiveToken in data.
 */
package com.selvirel.sdk.account.model;

import com.selvirel.sdk.Response;

public class QttLiveTokenResponse extends Response {
    private QttLiveToken data;

    public QttLiveToken getData() {
        return data;
    }

    public void setData(QttLiveToken data) {
        this.data = data;
    }
}
