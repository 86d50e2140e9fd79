/*
 * Runs the WeChat sign-in as soon as it is created and answers the caller through its result. On
 * failure it shows a toast before answering.
 */
package com.selvirel.video.qkduser.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvirel.share.util.MsgUtilsWrapper;

import wechat.WeChatLogin;

/**
 * Route qkan://app/bind_wechat: signs in with WeChat (extra wx_appid) and answers RESULT_OK with
 * extra_login_success when it worked, else RESULT_CANCELED.
 */
public class BindWechatActivity extends Activity {

    public static final String EXTRA_LOGIN_SUCCESS = "extra_login_success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the caller's wx_appid extra. Both branches of the callback set a
        // result and then finish, so the activity never outlives the sign-in.
        WeChatLogin.signIn(getIntent().getStringExtra("wx_appid"), (success, code) -> {
            if (success) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_LOGIN_SUCCESS, true));
            } else {
                MsgUtilsWrapper.showToast(this, "微信登录未完成");
                setResult(RESULT_CANCELED);
            }
            finish();
        });
    }
}
