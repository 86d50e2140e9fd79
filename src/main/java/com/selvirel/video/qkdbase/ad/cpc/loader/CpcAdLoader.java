/*
 * Defines the callback pair for CPC ad loads, success with a placement and a CpcResponse or
 * failure with a message; loadAd returns without calling either.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import com.selvirel.sdk.video.model.CpcResponse;

public class CpcAdLoader {
    public static final String TAG = "CpcAdLoader";
    public interface OnCpcAdListener {

        void onAdLoaded(int placement, CpcResponse cpcAd);

        void onAdError(String message);
    }

    private CpcResponse response;

    public void loadAd(boolean isNeedParent, int adUIStyle, String adPage, OnCpcAdListener listener) {
    }
}
