/*
 * Wraps one QkmPlayerView and forwards playback, preload, mute, listener, screen-on and reporting
 * calls to it. Every forwarding method first checks that the view is not null. With a null view
 * those calls do nothing, getPlayState reports STATE_IDLE, isPlaying is false and position and
 * duration read 0. The mute state is applied once in the constructor and can be changed later
 * through setSilent.
 */
package com.selvirel.video.qkdbase.video;

import com.qukan.media.player.QkmPlayOption;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

/**
 * The app's player: one player view, muted or not, with its listeners.
 */
public class QkdPlayer {

    private QkmPlayerView playerView;
    private final boolean loop;
    private boolean centerCrop;

    /**
     * The view is stored before setSilent runs, because setSilent mutes only a non-null view.
     */
    public QkdPlayer(QkmPlayerView playerView, boolean loop, boolean silent) {
        this.playerView = playerView;
        this.loop = loop;
        setSilent(silent);
    }

    public QkmPlayerView getPlayerView() {
        return playerView;
    }

    public void setSilent(boolean silent) {
        if (playerView != null) {
            playerView.setMute(silent);
        }
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        if (playerView != null) {
            playerView.setOnInfoListener(listener);
        }
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        if (playerView != null) {
            playerView.setOnErrorListener(listener);
        }
    }

    /**
     * Derived from getPlayState, so a missing view counts as not playing because it reports
     * STATE_IDLE.
     */
    public boolean isPlaying() {
        return getPlayState() == IQkmPlayer.PlayState.STATE_PLAYING;
    }

    public IQkmPlayer.PlayState getPlayState() {
        return playerView != null ? playerView.getPlayState() : IQkmPlayer.PlayState.STATE_IDLE;
    }

    /**
     * Read from the QkmPlayerView class constant rather than the instance, so it answers even when
     * no view was given.
     */
    public String getPlayerVersion() {
        return QkmPlayerView.VERSION;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        if (playerView != null) {
            playerView.setKeepScreenOn(keepScreenOn);
        }
    }

    /** A vertical video fills the frame; others fit inside it. */
    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    public void play(String url, QkmPlayOption option) {
        if (playerView != null) {
            playerView.play(url, option);
        }
    }

    public void preload(String url, QkmPlayOption option) {
        if (playerView != null) {
            playerView.preload(url, option);
        }
    }

    /**
     * Maps to the view's resume; a url reaches the view only through play or preload.
     */
    public void start() {
        if (playerView != null) {
            playerView.resume();
        }
    }

    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    public void stop() {
        if (playerView != null) {
            playerView.stop();
        }
    }

    /** Stops the current url so that another can be played. */
    public void reset() {
        stop();
    }

    public void reportPlayData() {
        if (playerView != null) {
            playerView.reportPlayData();
        }
    }

    /**
     * Returns 0 without a view, the same value a play at its very start gives.
     */
    public long getCurrentPosition() {
        return playerView != null ? playerView.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return playerView != null ? playerView.getDuration() : 0;
    }

    public void release() {
        if (playerView != null) {
            playerView.release();
        }
    }
}
