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

/**
 * The CPC ad manager of the video pages: binding of the ad views, the ad player's callbacks and the
 * page's life. No CPC ad is served in this build, so the shared instance never has an ad to show.
 */
public interface ICpcAdManager {

    ICpcAdManager INSTANCE = new CpcVideoAdManager();

    void init(Context context, boolean autoSound);

    void release();

    void setMute(boolean mute);

    void bindSmallVideoAd(VideoItemModel model, SmallVideoAdViewHelper mAdViewHelper, String tabType);

    void bindContentAd(VideoItemModel model, AdContentLayout mAdContentLayout, String tabType, OnContentAdActionListener listener);

    void bindVideoAd(VideoItemModel model, AdVideoLayout adVideoLayout, String tabType);

    void showVideoAd(VideoItemModel model, AdVideoLayout adVideoLayout, boolean requestFirstVideo, LinearLayout mAdLayout, TextView mTitleTv,
                     String tabType);

    void setOnAdVideoPlayListener(OnAdVideoPlayListener listener);

    void bindFeedSmallPicAd(Object adItem, FeedSmallPicAdView view, String tabType);

    // the ad player's callbacks

    void onAudioFocusChanged(int focusChange);

    void onPrepared();

    void onRenderStart();

    void onCompletion(boolean autoPlay, int duration);

    void onError(int errorCode);

    void onBufferingStart(int currentPosMs);

    void onBufferingEnd(int currentPosMs);

    void onReportPlayData(QkmPlayData data);

    void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

    void onSeekStart(int index);

    void onSeekLoadComplete(int startIndex);

    void onReplay(boolean isContentPlaying);

    void onBufferingUpdate(int percent);

    void onInfo(int infoCode);

    // the page's life and the ad's playback

    void onResume();

    void onPause();

    void onDestroy();

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    void showAd();

    void hideAd();

    // what the social pages tell the shared instance; with no ad bound there is nothing to do

    default void checkVisibleAds() {
    }

    default void checkFeedAd() {
    }

    default void onVideoStart() {
    }

    default void onVideoStop() {
    }

    default void onVisible() {
    }

    default void onPageVisible() {
    }

    default void onPageResume() {
    }

    default void onPageChanged() {
    }

    default void onPageDestroy() {
    }

    default void onStop(boolean byUser) {
    }

    default void resume() {
    }

    default void pause(boolean byUser) {
    }

    default void resetVideo() {
    }

    default void releaseVideoAd() {
    }

    default void destroy() {
    }
}
