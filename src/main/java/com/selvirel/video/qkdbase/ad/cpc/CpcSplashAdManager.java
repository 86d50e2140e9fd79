/*
 * Holds splash-ad settings (a 4000 ms default duration, a 1000 ms timeout and a shown flag) next
 * to a showSplashAd method that returns without acting.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import com.selvirel.video.qkdbase.ad.listener.OnSplashAdListener;
import com.selvirel.video.qkdbase.ad.splash.SplashAdLayout;

public class CpcSplashAdManager {

    private static final int defaultDurationMillis = 4000;

    private final int timeoutMillis = 1 * 1000;
    private boolean shown;

    public void showSplashAd(String adPage, SplashAdLayout layout, OnSplashAdListener listener) {
    }
}
