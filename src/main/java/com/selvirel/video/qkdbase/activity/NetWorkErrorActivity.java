package com.selvirel.video.qkdbase.activity;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.R;

/**
 * Shown when the network is down; retry goes back to the main screen.
 */
@Route({"qkan://app/network_error"})
public class NetWorkErrorActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_error;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_retry).setOnClickListener(v -> {
            Router.build("qkan://app/main").go(this);
            finish();
        });
    }
}
