package com.selvirel.video.qkdbase.video;

import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

/**
 * The app's player: one player view, muted or not, with its listeners.
 */
public class QkdPlayer {

    private QkmPlayerView playerView;
    private final boolean loop;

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

    public void release() {
        if (playerView != null) {
            playerView.release();
        }
    }
}
