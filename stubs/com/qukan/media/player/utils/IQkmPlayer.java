// Stand-in for the qukan media player SDK: the player's listener interfaces (called members only).
package com.qukan.media.player.utils;

public interface IQkmPlayer {

    interface OnInfoListener {
        void onInfo(int what);
    }

    interface OnErrorListener {
        void onError(int code);
    }
}
