package com.selvirel.sdk.util;

public class ShareEnableManager {

    private static final ShareEnableManager INSTANCE = new ShareEnableManager();

    public static ShareEnableManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }

    public boolean isShareEnabled() {
        return com.selvirel.util.SpUtil.get("key_share_enable", true);
    }
}
