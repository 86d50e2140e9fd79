// Stand-in for the qukan media player SDK's player view: a plain view that holds the play state the
// app sets (no decoding here); listeners are told of the states it goes through.
package com.qukan.media.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.qukan.media.player.utils.IQkmPlayer;

public class QkmPlayerView extends FrameLayout {

    public static final int INFO_RELEASED = 2;
    private IQkmPlayer.OnInfoListener infoListener;
    private IQkmPlayer.OnErrorListener errorListener;
    private boolean mute;

    public QkmPlayerView(Context context) {
        super(context);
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

    public void release() {
        if (infoListener != null) {
            infoListener.onInfo(INFO_RELEASED);
        }
    }
}
