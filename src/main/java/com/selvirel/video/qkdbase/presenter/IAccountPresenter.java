package com.selvirel.video.qkdbase.presenter;

import java.io.File;
import java.util.Map;

/**
 * Sign-in and profile calls; each answers through the IAccountView given to the presenter.
 */
public interface IAccountPresenter {

    void login(String telephone, String smsCode, String inviteCode, int type);

    void quickLogin(String token, String operator);

    void getSmsCaptcha(String telephone, String scene, String captchaId, String captchaCode);

    void bindMobile(String telephone, String smsCode);

    /** Sets the new member's profile (nickname, sex, birth, avatar). */
    void setAvatarAndNickname(Map<String, String> values);

    /** Changes the member's profile; answered as setAvatarAndNickname. */
    void updateProfile(Map<String, String> values);

    void uploadAvatar(File file);

    void getMemberInfo();

    void getGuestInfo();
}
