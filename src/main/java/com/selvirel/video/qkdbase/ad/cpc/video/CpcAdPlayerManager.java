/*
 * Keeps one shared, lazily created QkdPlayer for CPC video ads. preparePlayer reuses that instance
 * on each call: it releases the player, pulls its view out of any old parent, makes it silent and
 * sets the caller's listeners. release detaches and releases the player, then drops the reference
 * so the next preparePlayer builds a fresh one. Failures while removing the view are reported to
 * CrashReport rather than thrown.
 */
package com.selvirel.video.qkdbase.ad.cpc.video;

import android.content.Context;
import android.view.ViewGroup;

import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;
import com.selvirel.video.qkdbase.video.QkdPlayer;
import com.tencent.bugly.crashreport.CrashReport;

public class CpcAdPlayerManager {

    /**
     * The holder class is initialized on the first getInstance call, and class initialization runs
     * once, so every caller gets the same manager.
     */
    private static class Holder {
        static CpcAdPlayerManager INSTANCE = new CpcAdPlayerManager();
    }

    public static CpcAdPlayerManager getInstance() {
        return Holder.INSTANCE;
    }

    private QkdPlayer player;

    public QkdPlayer preparePlayer(Context context, IQkmPlayer.OnInfoListener infoListener, IQkmPlayer.OnErrorListener errorListener) {
        if (player == null) {
            player = new QkdPlayer(new QkmPlayerView(context), false, true);
        }
        // Releasing first stops whatever the previous ad was playing before new listeners are
        // attached.
        player.release();
        // The view is detached so the caller can add it to a new container, since Android refuses
        // to add a view that already has a parent.
        if (player.getPlayerView() != null && player.getPlayerView().getParent() != null) {
            try {
                QkmPlayerView playerView = player.getPlayerView();
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            } catch (Throwable throwable) {
                CrashReport.postCatchedException(throwable);
            }
        }
        player.setSilent(true);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);
        return player;
    }

    public void release() {
        if (player != null && player.getPlayerView() != null && player.getPlayerView().getParent() != null) {
            try {
                QkmPlayerView playerView = player.getPlayerView();
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            } catch (Throwable throwable) {
                CrashReport.postCatchedException(throwable);
            }
        }
        if (player != null) {
            player.release();
        }
        // With the reference cleared, the next preparePlayer creates a new player and
        // QkmPlayerView from the context passed at that time.
        player = null;
    }
}
