package com.unicom.xiaowo.login.network;

import android.content.Context;

/**
 * Below Android 5.0: turns the mobile route to host on (MobileNetworkManager.enableRoute) off the
 * main thread and reports the result; there is no Network object then.
 */
final class RouteFallbackTask implements Runnable {
    private final MobileNetworkManager owner;
    private final Context context;
    private final String host;
    private final NetworkListener listener;

    RouteFallbackTask(MobileNetworkManager owner, Context context, String host, NetworkListener listener) {
        this.owner = owner;
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean ok = owner.enableRoute(context, host);
        if (listener != null) {
            listener.onResult(ok, null);
        }
    }
}
