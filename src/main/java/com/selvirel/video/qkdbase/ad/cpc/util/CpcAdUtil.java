/*
 * Static helpers that connect ad placements to the CPC ad pool and to app state; they keep no
 * state of their own and rely on shared singletons and utilities.
 */
package com.selvirel.video.qkdbase.ad.cpc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.cpc.loader.CpcAdPoolManager2;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;

import java.util.List;

public class CpcAdUtil {

    /**
     * Runs three steps in a fixed order: reset the daily counter, initialize the CPC pool, then
     * release AdManager2.
     */
    @Deprecated
    public static void initCpcAd(Context context) {
        AdUtil.resetDailyCounterIfNewDay();
        CpcAdPoolManager2.getInstance().init(context, false);
        AdManager2.getInstance().release();
    }

    public static String getColdStartKey() {
        return ColdStartCacheManager.getInstance().getColdStartKey();
    }

    public static boolean isPackageInstalled(String packageName) {
        // A null or empty name returns false before any package list is fetched.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Context context = ContextUtil.getContext();
        // Without an application context no lookup is possible, so the answer is false.
        if (context == null) {
            return false;
        }
        List<PackageInfo> packageInfos = AppUtil.getInstalledPackages(context);
        // Scans every installed package and compares each name by exact string match.
        for (PackageInfo packageInfo : packageInfos) {
            if (TextUtils.equals(packageInfo.packageName, packageName)) {
                return true;
            }
        }
        return false;
    }

    public static int getPoolIndex(AdConstants.AdPlot adPlot) {
        // adPlot must not be null, because a switch on a null enum throws NullPointerException.
        // VIDEO_STRIPE, VIDEO_END_FEED and VIDEO_END_DETAIL share the end pool, and any plot not
        // listed, such as SPLASH, falls to the default pool.
        switch (adPlot) {
            case VIDEO_DETAIL:
                return CpcAdPoolManager2.POOL_VIDEO_DETAIL;
            case VIDEO_STRIPE:
            case VIDEO_END_FEED:
            case VIDEO_END_DETAIL:
                return CpcAdPoolManager2.POOL_VIDEO_END;
            default:
                return CpcAdPoolManager2.POOL_DEFAULT;
        }
    }

    public static void reset() {
    }
}
