/*
 * Lists the callbacks a video player host receives: lifecycle (ready, start, pause, stop,
 * release), play and loading state, seek progress, quality, fullscreen, visibility, completion,
 * errors and report info.
 */
package com.selvirel.video.qkdbase.video;

import android.view.View;

import com.selvirel.sdk.video.model.VideoItemModel;

/**
 * Every method returns void, so an implementer can react to these events but cannot change them
 * through a return value.
 */
public interface VideoPlayerCallback {

    void onReady();

    void onSeekProgress(float progress, float duration, boolean fully);

    void onQualityChanged(int quality);

    void onItemViewAction(int actionId, View view);

    /**
     * Several methods pass the VideoPlayerLayout involved, the same type whose views
     * VideoPlayerLayout_ViewBinding wires up.
     */
    void onVideoAttached(VideoItemModel item, VideoPlayerLayout playerView);

    void onPlayerInfoChanged(VideoPlayerInfo info);

    void onReportEvent(VideoReportInfo reportInfo);

    void onErrorMessage(String errorMsg);

    void onFullscreenChanged(boolean fullscreen);

    void onPlayStateChanged(boolean playing, VideoPlayerInfo info);

    void onLayoutAttached(boolean detail, VideoPlayerLayout playerView);

    void onPlayerEvent(boolean fromInner, final boolean fragmentPause, boolean playOnPlayer, final VideoPlayerLayout toLayout, VideoReportInfo reportInfo);

    void onPause();

    void onPlayerInfoUpdated(VideoPlayerInfo info);

    void onReportShown(VideoReportInfo reportInfo);

    void onLoadingChanged(boolean loading);

    void onPlayerReady(boolean fromSelected, VideoPlayerInfo info);

    void onRelease();

    void onPlayerInfoReset(VideoPlayerInfo info);

    void onReportClick(VideoReportInfo reportInfo);

    void onCompletionChanged(boolean isCompletion);

    void onSwitchVideo(boolean fullScreen, VideoPlayerInfo info);

    void onStart();

    void onVisibilityChanged(boolean isVisible, VideoPlayerInfo videoPlayerInfo);

    void onStop();

}
