package com.selvirel.video.qkdbase.activity;

import android.app.Activity;
import android.os.Bundle;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.config.ColdStartManager;

/**
 * The launcher: runs the start-up work the main screen needs, then opens the main screen with this
 * intent's extras (EXTRA_IS_REAL_START, extra_main_tab_index, type, start_mode ...) and closes.
 */
@Route({"qkan://app/jump"})
public class JumpActivity extends Activity {

    public static final String EXTRA_IS_REAL_START = "EXTRA_IS_REAL_START";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppInitializeHelper.getInstance().isMainTaskStarted()) {
            AppInitializeHelper.getInstance().initialize();
        }
        AdManager2.getInstance().preloadAd();
        ColdStartManager.getInstance().setColdStartFrom("launcher");
        IRouter router = Router.build("qkan://app/main");
        if (getIntent() != null && getIntent().getExtras() != null) {
            router.with(getIntent().getExtras());
        }
        router.go(this);
        finish();
    }
}
