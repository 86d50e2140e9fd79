package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountEvent;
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

    public AccountPresenter(AccountViewWrapperWithoutLifecycle view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    public void logout() {
        logoutRequest = QkdApi.getAccountApi().logout();
    }

    /** The live token needs the live account service, which this backend does not offer. */
    public void getQttLiveToken() {
        if (view != null) {
            view.getQttLiveTokenFailed(-1, "live account service unavailable");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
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
