/*
 * Declares the CPC ad operations used around ad videos: counting down, reading CPC ad data, and
 * binding small-video, content and small-picture ads. It also exposes one shared implementation
 * through the instance field.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;

public interface ICpcAdManager2 {
    /**
     * Interface fields are implicitly public static final, so this single CpcVideoAdManager2 is
     * created when the interface is initialized and every caller shares it.
     */
    static ICpcAdManager2 instance = new CpcVideoAdManager2();

    /**
     * 开始倒计时
     */
    void startCountdown(VideoItemModel mNextModel, AdVideoLayout mAdVideoLayout, String tabType, OnAdVideoPlayListener listener);

    /**
     * 广告相关数据
     */
    void readCpcAdData(VideoItemModel mNextModel, AdVideoLayout mAdVideoLayout, String tabType, OnAdVideoPlayListener listener);

    void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper mAdViewHelper, String tabType);

    void bindContentAd(VideoItemModel model, AdContentLayout mAdContentLayout, String tabType, OnContentAdActionListener listener);

    /**
     * 绑定小图广告
     */
    void bindFeedSmallPicAd(Object adItem, FeedSmallPicAdView mSmallAdView, String tabType);

}
