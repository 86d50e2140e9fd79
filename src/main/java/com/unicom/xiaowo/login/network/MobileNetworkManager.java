/*
 * Obtains a cellular data path for a host and reports the outcome to a NetworkListener. On API 21
 * and above, requestNetwork asks ConnectivityManager for a cellular network with internet
 * capability and starts a 3-second TimeoutTimer. AvailableNetworkCallback and the timer share the
 * timer field, and whichever of them first sees it non-null reports and clears it, so the listener
 * gets one result per request. Below API 21 the work goes to a RouteFallbackTask on a
 * single-thread executor. enableRoute uses the legacy startUsingNetworkFeature and
 * requestRouteToHost calls, and release tears down the callback, the timer and the executor.
 */
package com.unicom.xiaowo.login.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蜂窝网络管理类
 * 封装的实现原理：
 * 1、Android 5.0 以上提供了requestNetwork
 * 2、其余版本通过调用底层函数startUsingNetworkFeature()、requestRouteToHost()
 */
public class MobileNetworkManager {
    /**
     * getInstance creates this lazily with double-checked locking. volatile makes the fully built
     * instance visible to threads that skip the lock.
     */
    private volatile static MobileNetworkManager instance;

    private ConnectivityManager.NetworkCallback networkCallback = null;
    private ConnectivityManager connectivityManager = null;
    /**
     * Package-private and volatile because AvailableNetworkCallback and TimeoutTimer read and
     * clear it. Null means no request is waiting for a result.
     */
    volatile TimeoutTimer timer = null;

    //用线程池来控制线程的数量
    private ExecutorService executor = null;

    public static MobileNetworkManager getInstance() {
        if (instance == null) {
            synchronized (MobileNetworkManager.class) {
                if (instance == null) {
                    instance = new MobileNetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 适用于Android 5.0以下
     *
     * @return true 启用 false 关闭
     */
    final boolean enableRoute(Context context, String host) {
        // Every failure path returns false, including exceptions such as a null NetworkInfo.
        boolean bool = false;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return bool;
            }
            NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(5).getState();
            // If network type 5 is already connected or connecting, no feature request is made and
            // true is returned.
            if (mobileState.compareTo(NetworkInfo.State.CONNECTED) == 0) {
                return true;
            } else if (mobileState.compareTo(NetworkInfo.State.CONNECTING) == 0) {
                return true;
            }
            int result = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
            // A result of -1 means failure and 0 returns true at once. Any other value goes on to
            // set up a route to the host.
            if (-1 == result) {
                return bool;
            } else if (result == 0) {
                return true;
            }
            // A resolved address is preferred. If resolution yields nothing, the host string
            // itself is converted, and -1 from toRouteAddress means there is no usable address.
            String v = HostResolver.resolveHost(host);
            int resolve = -1;
            if (!TextUtils.isEmpty(v)) {

                resolve = HostResolver.toRouteAddress(v);
            } else {
                resolve = HostResolver.toRouteAddress(host);
            }
            if (-1 != resolve) {

                // Polls the HIPRI state up to three times, one second apart, so the wait lasts at
                // most about 3 s. An interrupt ends the wait early and the route is still
                // requested.
                int loop = 0;
                try {
                    while (loop < 3 && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState().compareTo(NetworkInfo.State.CONNECTED) != 0) {
                        Thread.sleep(1000);
                        loop++;
                    }
                } catch (InterruptedException e) {

                }
                // The route result is returned even if HIPRI never reached CONNECTED within the
                // polls.
                return connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, resolve);
            } else {
                return bool;
            }
        } catch (Exception e) {
            return bool;
        }
    }

    public final void requestNetwork(Context context, String host, NetworkListener listener) {

        if (Build.VERSION.SDK_INT >= 21) {
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                NetworkRequest request = builder.build();
                // The callback of an earlier request is unregistered before it is replaced, so it
                // cannot report to the old listener.
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
                networkCallback = new AvailableNetworkCallback(this, listener);
                // Cancelling the old timer silently drops the earlier request's timeout, so its
                // listener gets no result.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // The timer is set before requestNetwork because onAvailable reports success only
                // while it is non-null.
                timer = new TimeoutTimer(this, listener);
                timer.start();

                connectivityManager.requestNetwork(request, networkCallback);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }
        } else {
            // shutdownNow interrupts a task still running from an earlier call before a fresh
            // executor takes the new task.
            if (executor != null) {
                executor.shutdownNow();
            }
            executor = Executors.newSingleThreadExecutor();
            executor.submit(new RouteFallbackTask(this, context, host, listener));
        }
    }


    /**
     * A cancelled timer does not fire, so a request still pending at release never reports to its
     * listener. Any exception here is swallowed.
     */
    public final void release() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {

                if (connectivityManager != null) {
                    if (networkCallback != null) {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                        networkCallback = null;

                    }
                    connectivityManager = null;
                }
            } else {
                if (connectivityManager != null) {
                    connectivityManager = null;
                }
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception e) {
        }
    }

}
