/*
 * Shows whether adolescent mode is on and opens the password page to turn it on or off. The on
 * flag is read from SpUtil on every resume, so the labels follow whatever the password page
 * changed.
 */
package com.selvirel.video.qkduser.view.activity;

import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.view.IAdolescentModelView;

/**
 * Route qkan://app/adolescent_model_home: whether adolescent mode is on, and the way to turn it on
 * or off (with its password).
 */
public class AdolescentModelHomeActivity extends BaseActivity implements IAdolescentModelView {

    private TextView statusView;
    private TextView switchView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_adolescent_model_home;
    }

    @Override
    protected void initViews() {
        statusView = findViewById(R.id.adolescent_status_tv);
        switchView = findViewById(R.id.adolescent_switch_tv);
        // Both directions use the same route; the password page reads the flag itself to decide
        // whether it is setting or checking a password.
        switchView.setOnClickListener(v -> Router.build("qkan://app/adolescent_model_password").go(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume rather than once in initViews, so returning from the password
        // page shows the new state. The default false means a fresh install reads as off.
        boolean on = SpUtil.get(KEY_ADOLESCENT_MODEL_ON, false);
        statusView.setText(on ? "青少年模式已开启" : "青少年模式未开启");
        switchView.setText(on ? "关闭青少年模式" : "开启青少年模式");
    }
}
