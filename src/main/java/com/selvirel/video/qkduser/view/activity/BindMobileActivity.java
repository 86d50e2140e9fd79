/*
 * Has no screen of its own: on create it forwards to the phone login route in bind mode and waits
 * for its result. The result is passed back to the caller as OK or CANCELED, and then this
 * activity finishes.
 */
package com.selvirel.video.qkduser.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;

/**
 * Route qkan://app/bind_tel_by_member: binds (2001) or changes (2002) the member's phone through
 * PhoneLoginActivity's bind flow, and answers with its result.
 */
public class BindMobileActivity extends Activity {

    /**
     * Request code for the phone login launch; onActivityResult only reacts to results carrying
     * it.
     */
    private static final int REQUEST_BIND = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 2002 (change) when a phone is already bound, else 2001 (bind), decided once on create.
        int bindMode = AccountUtil.getInstance().hasBindPhone() ? 2002 : 2001;
        // The caller's extras are forwarded first and the bind mode key is set after, so the mode
        // computed here is the value sent.
        Router.build("qkan://app/phone_login")
                .with(getIntent().getExtras())
                .with("key_bind_by_member", bindMode)
                .requestCode(REQUEST_BIND)
                .go(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND) {
            // Any result other than RESULT_OK, including a custom code, is reported as
            // RESULT_CANCELED.
            setResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
