package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.account.model.QttLiveToken;

/**
 * The account presenter's view; every answer is optional.
 */
public class AccountViewWrapperWithoutLifecycle {

    public void onLogoutDone(boolean success) {
    }

    public void getQttLiveTokenSuccess(QttLiveToken qttLiveToken) {
    }

    public void getQttLiveTokenFailed(int code, String msg) {
    }
}
