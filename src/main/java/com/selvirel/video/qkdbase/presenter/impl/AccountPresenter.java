package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.model.QttLiveTokenResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.AccountViewWrapperWithoutLifecycle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Account calls of the app shell: server logout and the live token.
 */
public class AccountPresenter {

    private AccountViewWrapperWithoutLifecycle view;
    private EMRequest logoutRequest;
    private EMRequest liveTokenRequest;

    public AccountPresenter(AccountViewWrapperWithoutLifecycle view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void logout() {
        logoutRequest = QkdApi.getAccountApi().logout();
    }

    /** The live plugin's member id and token of the signed-in member (account API member/liveToken). */
    public void getQttLiveToken() {
        liveTokenRequest = QkdApi.getAccountApi().getQttLiveToken();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (liveTokenRequest != null && event.requestId == liveTokenRequest.requestId) {
            liveTokenRequest = null;
            QttLiveTokenResponse response = event.data instanceof QttLiveTokenResponse ? (QttLiveTokenResponse) event.data : null;
            if (view == null) {
                return;
            }
            if (response != null && response.success() && response.getData() != null) {
                view.getQttLiveTokenSuccess(response.getData());
            } else {
                view.getQttLiveTokenFailed(response == null ? -1 : response.getCode(), response == null ? event.msg : response.getMessage());
            }
            return;
        }
        if (logoutRequest == null || event.requestId != logoutRequest.requestId) {
            return;
        }
        logoutRequest = null;
        if (view != null && (!(view instanceof AccountViewWrapper) || ((AccountViewWrapper) view).isAlive())) {
            view.onLogoutDone(event.success);
        }
        onDestroy();
    }

    public void onDestroy() {
        view = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
