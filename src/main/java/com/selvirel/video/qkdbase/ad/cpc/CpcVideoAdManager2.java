/*
 * Handles the countdown step for CPC ad items, and startCountdown and readCpcAdData act only when
 * the next VideoItemModel carries ad data that is a CpcResponse. startCountdown copies the shared
 * countdown length from the AdManager2 singleton into the AdVideoLayout and starts the countdown.
 * The binding methods return without acting.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;

public class CpcVideoAdManager2 implements ICpcAdManager2 {
    private static final String TAG = "cpcAdManager";

    @Override
    public void startCountdown(VideoItemModel mNextModel, AdVideoLayout mAdVideoLayout, String tabType, OnAdVideoPlayListener listener) {

        // Three guards return early: a null model, a model with no ad data, or ad data of another
        // type. Only CPC items therefore start a countdown.
        if (mNextModel == null)
            return;
        if (mNextModel.getAdData() == null) {
            return;
        }
        if (!(mNextModel.getAdData() instanceof CpcResponse)) {
            return;
        }
        // The duration is set on the layout before startCountdownTime is called, so the countdown
        // starts from the value AdManager2 returns.
        mAdVideoLayout.setCountdownTime(AdManager2.getInstance().getSplashCountdown());
        mAdVideoLayout.startCountdownTime();
    }

    @Override
    public void readCpcAdData(VideoItemModel mNextModel, AdVideoLayout mAdVideoLayout, String tabType, OnAdVideoPlayListener listener) {

        if (mNextModel == null)
            return;
        if (mNextModel.getAdData() == null) {
            return;
        }
        if (!(mNextModel.getAdData() instanceof CpcResponse)) {
            return;
        }
        // The instanceof check above means this cast cannot throw ClassCastException.
        CpcResponse cpcResponse = (CpcResponse) mNextModel.getAdData();
    }

    @Override
    public void bindSmallVideoAd(VideoItemModel mCurrentModel, SmallVideoAdViewHelper mAdViewHelper, String tabType) {

    }

    @Override
    public void bindContentAd(VideoItemModel mCurrentModel, AdContentLayout mAdContentLayout, String tabType, OnContentAdActionListener listener) {

    }

    @Override
    public void bindFeedSmallPicAd(Object adItem, FeedSmallPicAdView smallPicAdView, String tabType) {

    }


}
