package com.selvirel.sdk.util;

import com.selvirel.sdk.config.model.ColdStartModel;

/**
 * Whether sharing is offered, from the cold-start config's share_enable (1 all, 2 all but WeChat,
 * 0 none); on until a config says otherwise.
 */
public class ShareEnableManager {
    private static final ShareEnableManager instance = new ShareEnableManager();
    private volatile int shareEnable = 1;

    public static ShareEnableManager getInstance() {
        return instance;
    }

    public void update(ColdStartModel model) {
        if (model != null) {
            shareEnable = model.getmShareEnable();
        }
    }

    public boolean isShareEnabled() {
        return shareEnable != 0;
    }

    public boolean isWechatShareEnabled() {
        return shareEnable == 1;
    }

    public void release() {
        shareEnable = 1;
    }
}
