/*
 * Settings hub reached from the Me tab: rows for account, adolescent mode, notifications and
 * about, plus a sign-out button. The sign-out button's visibility is set once from the login state
 * when the views are built. Tapping the notification row records a flag in SpUtil before opening
 * the system notification settings.
 */
package com.selvirel.video.qkduser.view.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkduser.R;

/**
 * Route qkan://app/setting (from the "Me" tab): account, adolescent mode, notifications, about, and
 * signing out.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Package-private SpUtil key; it is set to true the first time the notification row is tapped
     * and never reset here.
     */
    static final String KEY_HAS_CLICK_PUSH_SETTING = "key_has_click_push_setting";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        View logout = findViewById(R.id.setting_logout);
        // Checked only when the views are built; a login or logout while the page stays open does
        // not change it.
        logout.setVisibility(AccountUtil.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        findViewById(R.id.setting_account).setOnClickListener(v -> Router.build("qkan://app/account_setting").go(this));
        findViewById(R.id.setting_adolescent).setOnClickListener(v -> Router.build("qkan://app/adolescent_model_home").go(this));
        findViewById(R.id.setting_push).setOnClickListener(v -> {
            SpUtil.put(KEY_HAS_CLICK_PUSH_SETTING, true);
            // Opens this app's own page in the system notification settings by passing the package
            // name.
            startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
        });
        findViewById(R.id.setting_about).setOnClickListener(v -> Router.build("qkan://app/about_us").go(this));
        logout.setOnClickListener(v -> {
            // Logs out with the presenter logout type and closes settings at once.
            AppDataUtil.logout(AppDataUtil.LOGOUT_TYPE_PRESENTER);
            finish();
        });
    }
}
