/*
 * Builds each account request from createParams, adds the call's own fields, passes the map
 * through completeParams, and hands the service call to send with a type number that AccountEvent
 * lists. Every request goes to whatever UrlConstants.baseUrl holds at the moment of the call.
 * onAnswer is handed a type and a body. For login and quick login it stores the returned member in
 * AccountUtil, and for guest info it stores the guest nickname and avatar. Logout clears the local
 * member as soon as send returns, whatever the backend later answers.
 */
package com.selvirel.sdk.account;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdApi;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.MemberInfoResponse;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.model.MemberInfo;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.selvirel.sdk.BaseQkdHttpService.completeParams;
import static com.selvirel.sdk.BaseQkdHttpService.createParams;
import static com.selvirel.sdk.network.QkdCalls.service;

/**
 * Sign-in and member calls; the signed-in member is kept by AccountUtil. Events: see AccountEvent.
 */
public class AccountApi extends BaseQkdApi {

    @Override
    protected BaseNetworkEvent createNetworkEvent() {
        return new AccountEvent();
    }

    @Override
    protected void onAnswer(int type, Object body) {
        // Types 2 and 3 both carry a LoginResponse. The member is stored only when the answer
        // reports success and has data, so a failed sign-in leaves the current member in place.
        if ((type == 2 || type == 3) && body instanceof LoginResponse) {
            LoginResponse response = (LoginResponse) body;
            if (response.success() && response.getData() != null) {
                AccountUtil.getInstance().setUserModel(response.getData());
            }
        }
        // Type 7 only fills the in-memory guest nickname and avatar; the signed-in member model
        // and account.db are not touched.
        if (type == 7 && body instanceof MemberInfoResponse && ((MemberInfoResponse) body).getData() != null) {
            MemberInfo guest = ((MemberInfoResponse) body).getData();
            AccountUtil.getInstance().setGuest(guest.getNickname(), guest.getAvatar());
        }
    }

    public EMRequest getSmsCaptcha(String telephone, String scene, String captchaId, String captchaCode) {
        Map<String, Object> params = createParams();
        params.put("telephone", telephone);
        params.put("scene", scene);
        // The image captcha pair is added only when an id is given. captchaCode then goes along as
        // passed, even when it is empty or null.
        if (!TextUtils.isEmpty(captchaId)) {
            params.put("captcha_id", captchaId);
            params.put("captcha_code", captchaCode);
        }
        return send(service.getSmsCaptcha(UrlConstants.baseUrl, completeParams(params)), 1);
    }

    public EMRequest login(String telephone, String captcha, String inviteCode, int type) {
        Map<String, Object> params = createParams();
        params.put("telephone", telephone);
        params.put("captcha", captcha);
        // A null or empty invite code is left out of the request instead of being sent blank.
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("invite_code", inviteCode);
        }
        params.put("type", type);
        return send(service.login(UrlConstants.baseUrl, completeParams(params)), 2);
    }

    public EMRequest quickLogin(String token, String operator) {
        Map<String, Object> params = createParams();
        params.put("carrier_token", token);
        params.put("operator", operator);
        return send(service.quickLogin(UrlConstants.baseUrl, completeParams(params)), 3);
    }

    public EMRequest bindMobile(String telephone, String captcha) {
        Map<String, Object> params = createParams();
        params.put("telephone", telephone);
        params.put("captcha", captcha);
        return send(service.bindMobile(UrlConstants.baseUrl, completeParams(params)), 4);
    }

    /** Tells the backend, then forgets the member on this device. */
    public EMRequest logout() {
        EMRequest request = send(service.logout(UrlConstants.baseUrl, completeParams(createParams())), 5);
        // Clearing does not wait for or depend on the logout answer, so the member is forgotten
        // locally even if the backend rejects the call.
        AccountUtil.getInstance().clearAccountInfo();
        return request;
    }

    public EMRequest getMemberInfo() {
        return send(service.getMemberInfo(UrlConstants.baseUrl, completeParams(createParams())), 6);
    }

    public EMRequest getGuestInfo() {
        return send(service.getGuestInfo(UrlConstants.baseUrl, completeParams(createParams())), 7);
    }

    public EMRequest uploadAvatar(File file) {
        // The part is always labelled image/jpeg and sent under the form field "file", with the
        // file's own name, whatever the file holds.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        return send(service.uploadAvatar(UrlConstants.baseUrl, completeParams(createParams()), part), 8);
    }

    public EMRequest setAvatarAndNickname(Map<String, Object> values) {
        Map<String, Object> params = createParams();
        // Caller values are added after the common parameters, so a caller key with the same name
        // replaces the common value before completeParams runs.
        params.putAll(values);
        return send(service.setAvatarAndNickname(UrlConstants.baseUrl, completeParams(params)), 9);
    }

    public EMRequest updateProfile(Map<String, Object> values) {
        Map<String, Object> params = createParams();
        params.putAll(values);
        // updateProfile builds its map the same way as setAvatarAndNickname; only the service call
        // and the type (10) differ.
        return send(service.updateProfile(UrlConstants.baseUrl, completeParams(params)), 10);
    }

    public EMRequest getQttLiveToken() {
        return send(service.getQttLiveToken(UrlConstants.baseUrl, completeParams(createParams())), 11);
    }

    public EMRequest getHeart() {
        return send(service.getHeart(UrlConstants.baseUrl, completeParams(createParams())), 12);
    }
}
