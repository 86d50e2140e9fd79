/*
 * Reads the stored adolescent-mode flag, which counts as off when nothing is stored, and while it
 * is set routes the given activity to the adolescent home page. Otherwise check does nothing.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;

import com.norvarel.framework.router.Router;
import com.selvirel.util.SpUtil;

/**
 * Adolescent mode: when it is on, the app opens its home page.
 */
public class AdolescentModelManager {

    private static final AdolescentModelManager INSTANCE = new AdolescentModelManager();

    public static AdolescentModelManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return SpUtil.get("key_is_adolescent_model_on", false);
    }

    public void check(Activity activity) {
        if (isEnabled()) {
            Router.build("qkan://app/adolescent_model_home").go(activity);
        }
    }
}
