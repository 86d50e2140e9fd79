/*
 * Cellular request callback for MobileNetworkManager that reports success only while the manager's
 * timeout timer is still set.
 */
package com.unicom.xiaowo.login.network;

import android.net.ConnectivityManager;
import android.net.Network;

final class AvailableNetworkCallback extends ConnectivityManager.NetworkCallback {
    private MobileNetworkManager owner;
    private NetworkListener listener;

    AvailableNetworkCallback(MobileNetworkManager manager, NetworkListener listener) {
        this.owner = manager;
        this.listener = listener;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        try {
            // The timer acts as a once-only flag. Clearing it here means a later timeout, or a
            // later onAvailable for any network, reports nothing.
            if (owner.timer != null) {
                owner.timer.cancel();
                owner.timer = null;
                if (listener != null) {
                    listener.onResult(true, network);
                }
            }
        } catch (Exception e) {
            // Any exception while cancelling the timer reaches the listener as a failure with no
            // network.
            if (listener != null) {
                listener.onResult(false, null);
            }
        }
    }

}
