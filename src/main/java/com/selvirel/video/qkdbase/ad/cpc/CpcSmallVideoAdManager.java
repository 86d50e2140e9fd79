/*
 * Implements ICpcAdManager for small-video ads, and every method body is empty, so each call
 * returns at once and leaves its arguments untouched. The binding methods take a VideoItemModel
 * plus the view to fill. The control methods (playAd, pauseAd, resumeAd, stopAd, showAd, hideAd)
 * take no arguments, and the player-event methods take the player's callback values. No fields are
 * kept, so an instance holds no state and its calls need no particular order.
 */
package com.selvirel.video.qkdbase.ad.cpc;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qukan.media.player.QkmPlayData;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.listener.OnAdVideoPlayListener;
import com.selvirel.video.qkdbase.ad.listener.OnContentAdActionListener;
import com.selvirel.video.qkdbase.ad.widget.FeedSmallPicAdView;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.widget.AdContentLayout;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;

public class CpcSmallVideoAdManager implements ICpcAdManager {
    /**
     * Nothing here reads the Context or the debug flag given to init, so an instance behaves the
     * same whether init runs first, later or not at all.
     */
    @Override
    public void init(Context context, boolean debug) {

    }

    @Override
    public void release() {

    }

    @Override
    public void setMute(boolean mute) {

    }

    /**
     * bindSmallVideoAd, bindContentAd and bindVideoAd do nothing to the given helper or layout, so
     * whatever those views already show is not changed here.
     */
    @Override
    public void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper mAdViewHelper, String tabType) {

    }

    @Override
    public void bindContentAd(VideoItemModel model, AdContentLayout mAdContentLayout, String tabType, OnContentAdActionListener listener) {

    }

    @Override
    public void bindVideoAd(VideoItemModel model, AdVideoLayout mAdVideoLayout, String tabType) {

    }

    /**
     * Passing true for needRequest makes no request here, and mAdLayout and mTitleTv keep their
     * current visibility and text.
     */
    @Override
    public void showVideoAd(VideoItemModel model, AdVideoLayout mAdVideoLayout, boolean needRequest, LinearLayout mAdLayout, TextView mTitleTv, String tabType) {

    }

    @Override
    public void setOnAdVideoPlayListener(OnAdVideoPlayListener listener) {

    }

    @Override
    public void onAudioFocusChanged(int focusChange) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onRenderStart() {

    }

    @Override
    public void onCompletion(boolean completed, int playDuration) {

    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onBufferingStart(int position) {

    }

    @Override
    public void onBufferingEnd(int position) {

    }

    @Override
    public void onReportPlayData(QkmPlayData playData) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {

    }

    @Override
    public void onSeekStart(int index) {

    }

    @Override
    public void onSeekLoadComplete(int startIndex) {

    }

    @Override
    public void onReplay(boolean isClose) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onInfo(int what) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void playAd() {

    }

    @Override
    public void pauseAd() {

    }

    @Override
    public void resumeAd() {

    }

    @Override
    public void stopAd() {

    }

    @Override
    public void showAd() {

    }

    @Override
    public void hideAd() {

    }

    @Override
    public void bindFeedSmallPicAd(Object adItem, FeedSmallPicAdView smallPicAdView, String tabType) {

    }
}
