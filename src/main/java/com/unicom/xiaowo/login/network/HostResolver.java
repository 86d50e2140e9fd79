package com.unicom.xiaowo.login.network;

import android.text.TextUtils;

import java.net.InetAddress;

/**
 * Host name to the IPv4 address that ConnectivityManager.requestRouteToHost takes.
 */
final class HostResolver {

    /** The IPv4 address of host (a name or a URL), or null when it does not resolve. */
    static String resolveHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String name = host;
        int scheme = name.indexOf("://");
        if (scheme >= 0) {
            name = name.substring(scheme + 3);
        }
        int end = name.length();
        for (char c : new char[]{'/', ':', '?'}) {
            int i = name.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        name = name.substring(0, end);
        try {
            InetAddress address = InetAddress.getByName(name);
            return address.getAddress().length == 4 ? address.getHostAddress() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Dotted IPv4 text as an int in network byte order (first octet lowest), or -1. */
    static int toRouteAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return -1;
        }
        String[] parts = ip.split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        int address = 0;
        try {
            for (int i = 0; i < 4; i++) {
                int octet = Integer.parseInt(parts[i]);
                if (octet < 0 || octet > 255) {
                    return -1;
                }
                address |= octet << (8 * i);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return address;
    }
}
