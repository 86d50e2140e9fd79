/*
 * Starts account API calls and matches their answers by request id. The answers arrive as
 * AccountEvent on the main thread through the default EventBus. Calls made through the
 * IAccountPresenter methods share the pending set and are answered by answer(). Logout and the
 * live token each keep their one request in a field, and their answers go only to the wrapper view
 * from the first constructor. The presenter registers itself when it is built and is released by
 * onDestroy, which the logout answer also calls.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountEvent;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.MemberInfoResponse;
import com.selvirel.sdk.account.model.QttLiveTokenResponse;
import com.selvirel.sdk.account.model.UploadImageResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.AccountViewWrapperWithoutLifecycle;
import com.selvirel.video.qkdbase.view.IAccountView;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Account calls: server logout and the live token, sign-in (SMS code, carrier token), phone
 * binding, profile and member info. Each answer goes to the view given, unless its page is gone;
 * an answer with a code other than 0 (or none, 500) is a failure.
 */
public class AccountPresenter implements IAccountPresenter {

    /** The code of a call that got no answer. */
    public static final int CODE_NO_ANSWER = 500;

    /**
     * Set only by the first constructor, so with the second one the live-token and logout answers
     * find no view and go nowhere.
     */
    private AccountViewWrapperWithoutLifecycle view;
    private IAccountView accountView;
    private EMRequest logoutRequest;
    private EMRequest liveTokenRequest;
    /** The request ids of the calls waiting for their answer. */
    private final Set<Integer> pending = new HashSet<>();

    public AccountPresenter(AccountViewWrapperWithoutLifecycle view) {
        // The wrapper is also kept as accountView, so shared answers and logout reach the same
        // page.
        this.view = view;
        this.accountView = view;
        EventBus.getDefault().register(this);
    }

    public AccountPresenter(IAccountView accountView) {
        this.accountView = accountView;
        EventBus.getDefault().register(this);
    }

    private void track(EMRequest request) {
        // The id lets onAccountEvent tell this call's answer apart from the other AccountEvents on
        // the bus.
        pending.add(request.requestId);
    }

    @Override
    public void login(String telephone, String smsCode, String inviteCode, int type) {
        track(QkdApi.getAccountApi().login(telephone, smsCode, inviteCode, type));
    }

    @Override
    public void quickLogin(String token, String operator) {
        track(QkdApi.getAccountApi().quickLogin(token, operator));
    }

    @Override
    public void getSmsCaptcha(String telephone, String scene, String captchaId, String captchaCode) {
        track(QkdApi.getAccountApi().getSmsCaptcha(telephone, scene, captchaId, captchaCode));
    }

    @Override
    public void bindMobile(String telephone, String smsCode) {
        track(QkdApi.getAccountApi().bindMobile(telephone, smsCode));
    }

    @Override
    public void setAvatarAndNickname(Map<String, String> values) {
        // The account API takes a map of Object values, so the strings are copied into a new
        // HashMap. Later changes to the caller's map don't reach the request.
        track(QkdApi.getAccountApi().setAvatarAndNickname(new HashMap<String, Object>(values)));
    }

    @Override
    public void updateProfile(Map<String, String> values) {
        track(QkdApi.getAccountApi().updateProfile(new HashMap<String, Object>(values)));
    }

    @Override
    public void uploadAvatar(File file) {
        track(QkdApi.getAccountApi().uploadAvatar(file));
    }

    @Override
    public void getMemberInfo() {
        track(QkdApi.getAccountApi().getMemberInfo());
    }

    @Override
    public void getGuestInfo() {
        track(QkdApi.getAccountApi().getGuestInfo());
    }

    private boolean viewAlive() {
        // Any view that is not an AccountViewWrapper counts as alive. A wrapper is asked whether
        // its page is still alive, and a null view is never alive.
        return accountView != null && (!(accountView instanceof AccountViewWrapper) || ((AccountViewWrapper) accountView).isAlive());
    }

    /** Hands an answer of the calls above to the view. */
    private void answer(AccountEvent event) {
        // A missing payload or one that is not a Response fails with code 500 and the fixed
        // message. A Response with a nonzero code fails with its own code and message, even when
        // event.success is true.
        Response response = event.data instanceof Response ? (Response) event.data : null;
        boolean ok = event.success && response != null && response.getCode() == 0;
        int code = response == null ? CODE_NO_ANSWER : response.getCode();
        String message = response == null ? "网络异常，请稍后再试" : response.getMessage();
        // Types 1 to 4 and 6 to 10 each drive one pair of view callbacks; type 5 and any other
        // type are dropped.
        switch (event.type) {
            case 1:
                if (ok) accountView.getSmsCaptchaSuccess(response); else accountView.getSmsCaptchaFailed(code, message);
                break;
            case 2:
                // The cast assumes the answer of this type carries a LoginResponse; another
                // Response class would throw ClassCastException.
                if (ok) accountView.loginSuccess(((LoginResponse) response).getData()); else accountView.loginFailed(code, message);
                break;
            case 3:
                if (ok) accountView.quickLoginSuccess(((LoginResponse) response).getData()); else accountView.quickLoginFailed(code, message);
                break;
            case 4:
                if (ok) accountView.bindMobileSuccess(response); else accountView.bindMobileFailed(code, message);
                break;
            case 6:
                if (ok) accountView.getMemberInfoSuccess(((MemberInfoResponse) response).getData()); else accountView.getMemberInfoFailed(code, message);
                break;
            case 7:
                if (ok) accountView.getGuestInfoSuccess(((MemberInfoResponse) response).getData()); else accountView.getGuestInfoFailed(code, message);
                break;
            case 8:
                if (ok) accountView.uploadAvatarSuccess(((UploadImageResponse) response).getData()); else accountView.uploadAvatarFailed(code, message);
                break;
            // Types 9 and 10 share one pair of callbacks, which is how updateProfile is answered
            // like setAvatarAndNickname.
            case 9:
            case 10:
                if (ok) accountView.setAvatarAndNicknameSuccess(response); else accountView.setAvatarAndNicknameFailed(code, message);
                break;
            default:
                break;
        }
    }

    public void logout() {
        // Only the newest logout request is matched, so the answer of an earlier one still running
        // is ignored.
        logoutRequest = QkdApi.getAccountApi().logout();
    }

    /** The live plugin's member id and token of the signed-in member (account API member/liveToken). */
    public void getQttLiveToken() {
        liveTokenRequest = QkdApi.getAccountApi().getQttLiveToken();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Checked first so the live-token answer never reaches answer(). The field is cleared
        // before the view check, so a second event with the same id is ignored.
        if (liveTokenRequest != null && event.requestId == liveTokenRequest.requestId) {
            liveTokenRequest = null;
            QttLiveTokenResponse response = event.data instanceof QttLiveTokenResponse ? (QttLiveTokenResponse) event.data : null;
            if (view == null) {
                return;
            }
            // Success needs the response's own success() and non-null data. When the payload is
            // not a QttLiveTokenResponse, the failure has code 500 and the event's msg.
            if (response != null && response.success() && response.getData() != null) {
                view.getQttLiveTokenSuccess(response.getData());
            } else {
                view.getQttLiveTokenFailed(response == null ? CODE_NO_ANSWER : response.getCode(), response == null ? event.msg : response.getMessage());
            }
            return;
        }
        // remove both tests the id and uses it up, so each tracked call is answered at most once.
        // If the page is gone the answer is dropped, but the id is still cleared.
        if (pending.remove(event.requestId)) {
            if (viewAlive()) {
                answer(event);
            }
            return;
        }
        if (logoutRequest == null || event.requestId != logoutRequest.requestId) {
            return;
        }
        logoutRequest = null;
        // The same aliveness test as viewAlive, applied to the wrapper field.
        if (view != null && (!(view instanceof AccountViewWrapper) || ((AccountViewWrapper) view).isAlive())) {
            view.onLogoutDone(event.success);
        }
        // The presenter releases itself once logout is answered, so any answer still pending after
        // that is never delivered.
        onDestroy();
    }

    public void onDestroy() {
        // Both view fields are nulled, so nothing else can reach the page even before the
        // unregister below.
        view = null;
        accountView = null;
        // The isRegistered guard makes a second call, such as one after the logout answer, do
        // nothing to the bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
