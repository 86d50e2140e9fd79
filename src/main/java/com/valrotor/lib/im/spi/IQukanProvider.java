/*
 * Contract a host implements so the live module can initialize it, query login state, the token
 * and user info, request a login, start live, get a device id and report events keyed by an
 * integer id.
 */
package com.valrotor.lib.im.spi;

import android.content.Context;

import com.valrotor.lib.im.model.QukanUserModel;

import java.util.Map;

public interface IQukanProvider {

    void initialize(Context context);

    boolean isInitialized();

    boolean isLoggedIn();

    String getUserToken();

    QukanUserModel getUserInfo();

    void login(Context context, int loginType, String reason, String url, String desc, String extra);

    void startLive(Context context);

    String getDeviceId(Context context);

    void reportEvent(int eid, Map<String, Object> eparams);
}
