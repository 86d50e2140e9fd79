package com.selvirel.video.qkduser.view.activity;

import android.content.Intent;

import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;

/**
 * Route qkan://app/bind_tel_for_qtt_live: the live service wants a phone; binds one through
 * PhoneLoginActivity's bind flow, then asks for the live token again.
 */
public class BindTelephoneForQttLiveActivity extends BindMobileActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            QttLiveManager.getInstance().fetchQttLiveToken(ContextUtil.getContext(), false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
