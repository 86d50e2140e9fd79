package com.unicom.xiaowo.login.network;

import android.net.Network;

/**
 * Result of a cellular network request: ok with the network (null below Android 5.0), or failure.
 */
public interface NetworkListener {
    void onResult(boolean ok, Network network);
}
