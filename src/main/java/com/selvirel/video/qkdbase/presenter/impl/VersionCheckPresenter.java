/*
 * Registers on the default EventBus only when a check starts, then asks the app API for the
 * version. It takes the AppEvent of type 3 as the answer, on the main thread. The answer sets
 * checked even when the view is gone, so hasChecked tells that an answer came, not that a page got
 * it.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.app.AppEvent;
import com.selvirel.sdk.config.model.VersionCheckResponse;
import com.selvirel.video.qkdbase.presenter.IVersionCheckPresenter;
import com.selvirel.video.qkdbase.view.IVersionCheckView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Version check: asks the backend for the newest version and hands it to the view; a failed or
 * empty answer tells the view no update is needed.
 */
public class VersionCheckPresenter implements IVersionCheckPresenter {

    private IVersionCheckView view;
    private boolean checked;

    public VersionCheckPresenter(IVersionCheckView view) {
        this.view = view;
    }

    @Override
    public void checkVersion(int from) {
        // The isRegistered guard lets checkVersion run more than once without registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        QkdApi.getAppApi().checkVersion(from);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent event) {
        // Every AppEvent on the bus reaches this method; only type 3 is a version answer.
        if (event.type != 3) {
            return;
        }
        checked = true;
        if (view == null) {
            return;
        }
        VersionCheckResponse response = event.data instanceof VersionCheckResponse ? (VersionCheckResponse) event.data : null;
        // A failed event, a wrong payload, a failed response or missing data all end in
        // onUpdateCheckNoNeed, so the view can't tell an error from being up to date.
        if (event.success && response != null && response.success() && response.getData() != null) {
            view.onVersionCheckSuccess(response.getData());
        } else {
            view.onUpdateCheckNoNeed();
        }
    }

    @Override
    public boolean hasChecked() {
        return checked;
    }

    @Override
    public void onDestroy() {
        // The view is dropped before unregistering, so nothing more is passed to the page.
        view = null;
        EventBus.getDefault().unregister(this);
    }
}
