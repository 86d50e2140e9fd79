/*
 * Shows the signed-in member's phone number, masked, or a not-bound label, and opens the phone
 * bind flow when the row is tapped. The label is refreshed in onResume, so a number bound or
 * changed on the bind page shows up on return.
 */
package com.selvirel.video.qkduser.view.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.util.Utils;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;

/**
 * Route qkan://app/account_setting (behind the login interceptor): the member's phone, bound or
 * changed through PhoneLoginActivity's bind flow.
 */
public class AccountActivity extends BaseActivity {

    private TextView phoneView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initViews() {
        phoneView = findViewById(R.id.account_phone_tv);
        // The mode is chosen at tap time: 2002 (change) when a phone is already bound, else 2001
        // (bind). A number bound since the page opened therefore gets the change flow.
        findViewById(R.id.account_phone_layout).setOnClickListener(v -> Router.build("qkan://app/phone_login")
                .with("key_bind_by_member", AccountUtil.getInstance().hasBindPhone() ? 2002 : 2001)
                .go(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserModel user = AccountUtil.getInstance().getUserModel();
        // Either a missing user model or a missing telephone falls through to the not-bound text
        // below.
        String phone = user == null ? null : user.getTelephone();
        phoneView.setText(TextUtils.isEmpty(phone) ? "未绑定" : Utils.maskString(phone, 3, 4));
    }
}
