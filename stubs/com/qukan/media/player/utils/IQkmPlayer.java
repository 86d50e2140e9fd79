// Stand-in for the qukan media player SDK: the player's listener interfaces and play states (called members only).
package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;

public interface IQkmPlayer {

    enum PlayState {
        STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_COMPLETED, STATE_ERROR
    }

    interface OnInfoListener {
        void onInfo(int what);

        default void onPrepared() {
        }

        default void onRenderStart() {
        }

        default void onBufferingStart(int bufferPercentage) {
        }

        default void onBufferingEnd(int duration) {
        }

        default void onBufferingUpdate(int percent) {
        }

        default void onSeekStart(int type) {
        }

        default void onSeekLoadComplete(int duration) {
        }

        default void onCompletion(boolean needRestart, int reason) {
        }

        default void onReportPlayData(QkmPlayData playData) {
        }

        default void onReplay(boolean should) {
        }

        default void onAudioFocusChanged(int type) {
        }

        default void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        }
    }

    interface OnErrorListener {
        void onError(int code);
    }
}
