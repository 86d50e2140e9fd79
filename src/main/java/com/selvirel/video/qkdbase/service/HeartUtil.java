/*
 * One instance, made when the class loads, stays registered on the default EventBus for its whole
 * life and keeps only the newest heart request. requestHeart sends the request for a signed-in
 * member. onAccountEvent picks out its answer by request id and reposts the data as a
 * PersonDotEvent with false as its first argument.
 */
package com.selvirel.video.qkdbase.service;

import android.content.Context;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.video.qkdbase.event.PersonDotEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks the backend for the member's red spots (unread messages and the like) and posts them as a
 * PersonDotEvent.
 */
public class HeartUtil {

    private static final HeartUtil INSTANCE = new HeartUtil();
    private EMRequest request;

    private HeartUtil() {
        EventBus.getDefault().register(this);
    }

    public static HeartUtil getInstance() {
        return INSTANCE;
    }

    public void requestHeart(Context context) {
        // Nothing is sent without a context or a signed-in member; the context is used only for
        // this check.
        if (context == null || !AccountUtil.getInstance().isLogin()) {
            return;
        }
        // A new call replaces the stored request, so only the newest answer is used and earlier
        // ones are dropped.
        request = QkdApi.getAccountApi().getHeart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (request == null || event.requestId != request.requestId) {
            return;
        }
        // Cleared before the payload checks, so a failed answer also ends the wait. A failure, or
        // a code other than 0, posts nothing.
        request = null;
        if (event.success && event.data instanceof HeartResponse) {
            HeartResponse response = (HeartResponse) event.data;
            if (response.getCode() == 0 && response.getData() != null) {
                EventBus.getDefault().post(new PersonDotEvent(false, response.getData()));
            }
        }
    }
}
