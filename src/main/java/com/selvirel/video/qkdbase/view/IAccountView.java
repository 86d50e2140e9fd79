/*
 * Sixteen callbacks form one success and one failure for each of eight account requests. The
 * requests are login, quick login, SMS captcha, mobile binding, avatar and nickname, avatar
 * upload, member info and guest info. Success hands over a typed model or the generic Response.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.UploadImageModel;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;

/**
 * The answers of IAccountPresenter's calls. Failed: the backend's code and message, or 500 and the
 * network message when no answer came.
 */
public interface IAccountView {

    void loginSuccess(UserModel model);

    void loginFailed(int code, String message);

    void quickLoginSuccess(UserModel model);

    void quickLoginFailed(int code, String message);

    /**
     * Captcha, binding and profile updates return only the generic Response, with no typed model.
     */
    void getSmsCaptchaSuccess(Response response);

    void getSmsCaptchaFailed(int code, String message);

    void bindMobileSuccess(Response response);

    void bindMobileFailed(int code, String message);

    void setAvatarAndNicknameSuccess(Response response);

    void setAvatarAndNicknameFailed(int code, String message);

    void uploadAvatarSuccess(UploadImageModel model);

    void uploadAvatarFailed(int code, String message);

    void getMemberInfoSuccess(MemberInfo info);

    void getMemberInfoFailed(int code, String message);

    void getGuestInfoSuccess(MemberInfo info);

    void getGuestInfoFailed(int code, String message);
}
