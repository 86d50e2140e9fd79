/*
 * Requests the login page's material and delivers the answer to the view. The request's handle is
 * stored, and the answer arrives later as a UserEvent on the main thread, matched by requestId.
 * The presenter registers with EventBus when constructed, so onDestroy must be called to drop the
 * view and unregister.
 */
package com.selvirel.video.qkduser.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.MaterialResponse;
import com.selvirel.video.qkduser.presenter.IUserPresenter;
import com.selvirel.video.qkduser.view.IUserView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPresenter implements IUserPresenter {

    private IUserView view;
    private EMRequest materialRequest;

    public UserPresenter(IUserView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadMaterialList() {
        // A new call replaces the stored handle, so only the latest request's answer is accepted.
        materialRequest = QkdApi.getUserApi().getMaterialList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Ignores events for other requests, and any event when nothing is pending.
        if (materialRequest == null || event.requestId != materialRequest.requestId) {
            return;
        }
        // The wait ends before the checks, so a failed or malformed answer also ends it.
        materialRequest = null;
        if (view == null || !event.success || !(event.data instanceof MaterialResponse)) {
            return;
        }
        MaterialResponse response = (MaterialResponse) event.data;
        // Shows only when code is 0 and both the data and its matched list are present.
        if (response.getCode() == 0 && response.getData() != null && response.getData().getMatchedList() != null) {
            view.showMaterialList(response.getData());
        }
    }

    @Override
    public void onDestroy() {
        view = null;
        // Checking first means a repeated onDestroy does not try to unregister twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
