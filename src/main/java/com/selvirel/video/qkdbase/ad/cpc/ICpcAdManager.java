package com.selvirel.video.qkdbase.ad.cpc;

/**
 * The CPC ad manager the list and detail pages tell their lifecycle. Ads cannot run here: INSTANCE is a plain
 * stand-in that does nothing with the calls.
 */
public interface ICpcAdManager {
    ICpcAdManager INSTANCE = new ICpcAdManager() {
        @Override
        public void onPageResume() {
        }

        @Override
        public void onPageDestroy() {
        }
    };

    void onPageResume();

    void onPageDestroy();
}
