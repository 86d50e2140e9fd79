package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.content.Context;

/**
 * The pools of loaded CPC ads, one a group of ad places. No CPC ad network is set up in this build,
 * so the pools stay empty.
 */
public class CpcAdPoolManager2 {

    public static final int POOL_DEFAULT = 0;
    public static final int POOL_VIDEO_DETAIL = 1;
    public static final int POOL_VIDEO_END = 2;

    private static final CpcAdPoolManager2 INSTANCE = new CpcAdPoolManager2();

    public static CpcAdPoolManager2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isDevel) {
        CpcAdFactory.getInstance().init(context, isDevel);
    }
}
