// Stand-in for the qukan media player SDK's player view: a plain view that holds the play state the
// app sets (no decoding here); listeners are told of the states it goes through.
package com.qukan.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.qukan.media.player.utils.IQkmPlayer;

public class QkmPlayerView extends FrameLayout {

    public static final int INFO_RELEASED = 2;
    private IQkmPlayer.OnInfoListener infoListener;
    private IQkmPlayer.OnErrorListener errorListener;
    private boolean mute;

    public static final String VERSION = "stand-in";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IQkmPlayer.PlayState state = IQkmPlayer.PlayState.STATE_IDLE;
    private QkmPlayData playData = new QkmPlayData();
    private String preloadUrl;
    private long playedBefore;
    private long playingSince;

    public QkmPlayerView(Context context) {
        super(context);
    }

    public QkmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the url: preparing, then (posted) prepared and rendering. */
    public void play(String url, QkmPlayOption option) {
        playData = new QkmPlayData();
        playData.mPlayUrl = url;
        playedBefore = 0;
        state = IQkmPlayer.PlayState.STATE_PREPARING;
        handler.post(() -> {
            if (state != IQkmPlayer.PlayState.STATE_PREPARING) {
                return;
            }
            state = IQkmPlayer.PlayState.STATE_PREPARED;
            if (infoListener != null) {
                infoListener.onPrepared();
            }
            state = IQkmPlayer.PlayState.STATE_PLAYING;
            playingSince = SystemClock.uptimeMillis();
            if (infoListener != null) {
                infoListener.onRenderStart();
            }
        });
    }

    public void preload(String url, QkmPlayOption option) {
        preloadUrl = url;
    }

    public String getPreloadUrl() {
        return preloadUrl;
    }

    public void pause() {
        if (state == IQkmPlayer.PlayState.STATE_PLAYING) {
            playedBefore = getCurrentPosition();
            state = IQkmPlayer.PlayState.STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == IQkmPlayer.PlayState.STATE_PAUSED || state == IQkmPlayer.PlayState.STATE_PREPARED) {
            playingSince = SystemClock.uptimeMillis();
            state = IQkmPlayer.PlayState.STATE_PLAYING;
        }
    }

    /** Back to idle; a pending start is dropped. */
    public void stop() {
        playData.mPlayedTime = getCurrentPosition();
        state = IQkmPlayer.PlayState.STATE_IDLE;
        playedBefore = 0;
    }

    public IQkmPlayer.PlayState getPlayState() {
        return state;
    }

    /** Milliseconds played of the current url. */
    public long getCurrentPosition() {
        if (state == IQkmPlayer.PlayState.STATE_PLAYING) {
            return playedBefore + SystemClock.uptimeMillis() - playingSince;
        }
        return playedBefore;
    }

    /** The stand-in does not read the stream, so the length is unknown. */
    public long getDuration() {
        return 0;
    }

    public QkmPlayData getPlayDat() {
        playData.mPlayedTime = getCurrentPosition();
        return playData;
    }

    /** Hands the statistics of the current play to the info listener. */
    public void reportPlayData() {
        if (infoListener != null) {
            infoListener.onReportPlayData(getPlayDat());
        }
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    /** Destroys the player: released, as release() tells the listener. */
    public void QkmDestroy() {
        release();
    }

    public void release() {
        stop();
        if (infoListener != null) {
            infoListener.onInfo(INFO_RELEASED);
        }
    }
}
