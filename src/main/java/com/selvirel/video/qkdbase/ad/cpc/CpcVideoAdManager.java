/*
 * Implements ICpcAdManager for in-stream video ads, and all its method bodies are empty, so each
 * call returns straight away. Callers drive it through three kinds of call: binding calls that
 * pass a VideoItemModel with a target view, control calls such as playAd and stopAd, and player
 * callbacks such as onPrepared and onCompletion. There are no fields, so no state links one call
 * to the next, and the order of calls changes nothing.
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

public class CpcVideoAdManager implements ICpcAdManager {

    /**
     * The autoSound flag is not stored, and setMute below keeps nothing either, so no sound or
     * mute setting is remembered between calls.
     */
    @Override
    public void init(Context context, boolean autoSound) {

    }

    @Override
    public void release() {
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper mAdViewHelper, String tabType) {

    }


    @Override
    public void bindContentAd(VideoItemModel model, AdContentLayout mAdContentLayout, String tabType, OnContentAdActionListener listener) {

    }


    @Override
    public void bindVideoAd(VideoItemModel model, AdVideoLayout adVideoLayout,
                  String tabType) {

    }

    /**
     * requestFirstVideo does not trigger any request here, and the layout, ad container and title
     * view come back unchanged.
     */
    @Override
    public void showVideoAd(VideoItemModel model, AdVideoLayout adVideoLayout, boolean requestFirstVideo, LinearLayout mAdLayout, TextView mTitleTv,
                  String tabType) {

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

    /**
     * This and the other player callbacks read none of their arguments, so completion, errors,
     * buffering and seeks leave no trace in this object.
     */
    @Override
    public void onCompletion(boolean autoPlay, int duration) {
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onBufferingStart(int currentPosMs) {

    }

    @Override
    public void onBufferingEnd(int currentPosMs) {

    }

    @Override
    public void onReportPlayData(QkmPlayData data) {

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
    public void onReplay(boolean isContentPlaying) {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onInfo(int infoCode) {

    }


    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * The no-argument controls from playAd through hideAd act on no player or view, so calling
     * pauseAd before playAd throws nothing and changes nothing.
     */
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
    public void bindFeedSmallPicAd(Object adItem, FeedSmallPicAdView view, String tabType) {
    }

}
