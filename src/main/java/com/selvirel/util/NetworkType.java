package com.selvirel.util;

/**
 * Kinds of network connection, as NetworkUtil.getNetworkType names them.
 */
public enum NetworkType {
    NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NO
}
