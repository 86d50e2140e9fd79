/*
 * Implements every IAccountView callback with an empty body and adds three more for logout and the
 * live token. A caller can subclass it and override only the answers it needs, and any answer it
 * does not override is dropped.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.QttLiveToken;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;

/**
 * The account presenter's view; every answer is optional.
 */
public class AccountViewWrapperWithoutLifecycle implements IAccountView {

    public void onLogoutDone(boolean success) {
    }

    /**
     * Also outside IAccountView, like the failure callback that follows.
     */
    public void getQttLiveTokenSuccess(QttLiveToken qttLiveToken) {
    }

    /**
     * Failure half of the live-token pair; empty like the rest.
     */
    public void getQttLiveTokenFailed(int code, String msg) {
    }

    /**
     * Empty, as are all the overrides below, so an unhandled login answer has no effect.
     */
    @Override
    public void loginSuccess(UserModel model) {
    }

    @Override
    public void loginFailed(int code, String message) {
    }

    @Override
    public void quickLoginSuccess(UserModel model) {
    }

    @Override
    public void quickLoginFailed(int code, String message) {
    }

    @Override
    public void getSmsCaptchaSuccess(Response response) {
    }

    @Override
    public void getSmsCaptchaFailed(int code, String message) {
    }

    @Override
    public void bindMobileSuccess(Response response) {
    }

    @Override
    public void bindMobileFailed(int code, String message) {
    }

    @Override
    public void setAvatarAndNicknameSuccess(Response response) {
    }

    @Override
    public void setAvatarAndNicknameFailed(int code, String message) {
    }

    @Override
    public void uploadAvatarSuccess(UploadImageModel model) {
    }

    @Override
    public void uploadAvatarFailed(int code, String message) {
    }

    @Override
    public void getMemberInfoSuccess(MemberInfo info) {
    }

    @Override
    public void getMemberInfoFailed(int code, String message) {
    }

    @Override
    public void getGuestInfoSuccess(MemberInfo info) {
    }

    @Override
    public void getGuestInfoFailed(int code, String message) {
    }
}
