/*
 * Turns adolescent mode on or off through a password entry. The current mode is read once when the
 * page opens and picks both the title and what a completed password does. Turning on accepts
 * whatever was entered. Turning off must match the stored password, and a wrong entry clears the
 * field.
 */
package com.selvirel.video.qkduser.view.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.widget.PasswordView;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.view.IAdolescentModelView;

/**
 * Route qkan://app/adolescent_model_password: sets the password that turns adolescent mode on, or,
 * while it is on, takes the password that turns it off.
 */
public class AdolescentModelPasswordActivity extends BaseActivity implements IAdolescentModelView, PasswordView.PasswordListener {

    private PasswordView passwordView;
    private boolean modeOn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adolescent_model_password;
    }

    @Override
    protected void initViews() {
        // Captured once; if the flag changed while this page was open, the page still acts on the
        // value seen here.
        modeOn = SpUtil.get(KEY_ADOLESCENT_MODEL_ON, false);
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(modeOn ? "输入密码关闭青少年模式" : "设置密码开启青少年模式");
        passwordView = findViewById(R.id.pv_sms_code);
        passwordView.setPasswordListener(this);
    }

    @Override
    public void keyEnterPress(String password, boolean forward) {
    }

    @Override
    public void passwordChange(String password) {
    }

    @Override
    public void passwordComplete() {
        String password = passwordView.getPassword();
        // Mode off: any completed entry becomes the new password and the page closes.
        if (!modeOn) {
            updateAdolescentModel(password);
            finish();
        } else if (TextUtils.equals(password, SpUtil.getString(KEY_ADOLESCENT_MODEL_PASSWORD, ""))) {
            updateAdolescentModel("");
            finish();
        } else {
            // On a wrong password the field is cleared so the member can type again, and the page
            // stays open.
            passwordView.clear();
            MsgUtilsWrapper.showToast(this, "密码错误");
        }
    }
}
