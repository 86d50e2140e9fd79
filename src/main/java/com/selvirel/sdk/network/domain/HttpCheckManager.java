/*
 * Probes a list of API hosts on a background thread and keeps the ones that answered, in list
 * order, for callers to take one at a time. startCheck runs at most one pass at a time; its result
 * replaces the list under the object's lock and sets checked. getAvailableDomain removes hosts
 * from the front, skipping the current base URL, while onRequestSuccess and resetCheck drop the
 * list.
 */
package com.selvirel.sdk.network.domain;

import com.selvirel.sdk.UrlConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Probes the configured API hosts in the background and offers the ones that answered, in list
 * order, to DomainManager when it switches host.
 */
public class HttpCheckManager {
    private final List<String> availableDomains = new ArrayList<>();
    private volatile boolean checked;
    private volatile boolean checking;

    public synchronized void startCheck(final List<String> domains, final int rounds) {
        // A call while a pass is running is ignored, not queued, and so is a null or empty list.
        if (checking || domains == null || domains.isEmpty()) {
            return;
        }
        checking = true;
        // Copied so that later changes to the caller's list do not affect the running pass.
        final List<String> copy = new ArrayList<>(domains);
        new Thread(() -> {
            List<String> found = new ArrayList<>();
            for (String domain : copy) {
                // Up to rounds attempts per host, stopping at the first answer; rounds of 0 or
                // less finds nothing. Example: with rounds 2 and hosts A, B, where A fails twice
                // and B answers first, the result is [B].
                for (int i = 0; i < rounds; i++) {
                    if (probe(domain)) {
                        found.add(domain);
                        break;
                    }
                }
            }
            // Published in one locked step, so getAvailableDomain never sees a half-filled list.
            synchronized (HttpCheckManager.this) {
                availableDomains.clear();
                availableDomains.addAll(found);
                checked = true;
                checking = false;
            }
        }, "domain-check").start();
    }

    private static boolean probe(String domain) {
        try {
            // Any HTTP status counts as alive, 404 or 500 included; only a connection error, a
            // timeout or a bad URL fails. One probe can take about 3 s to connect plus 3 s to
            // read.
            HttpURLConnection connection = (HttpURLConnection) new URL(domain + "/config/base").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            int code = connection.getResponseCode();
            connection.disconnect();
            // getResponseCode gives -1 when the answer is not valid HTTP, and that counts as a
            // failure.
            return code > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The current host answered: what was found before no longer matters. */
    public synchronized void onRequestSuccess(List<String> domains) {
        // Same effect as resetCheck; the domains argument is not read.
        availableDomains.clear();
        checked = false;
    }

    public boolean isChecked() {
        return checked;
    }

    public synchronized void resetCheck() {
        availableDomains.clear();
        checked = false;
    }

    public synchronized String getAvailableDomain() {
        while (!availableDomains.isEmpty()) {
            String domain = availableDomains.remove(0);
            // A host equal to UrlConstants.baseUrl is dropped, not returned. Each host is handed
            // out once, and null means none is left.
            if (!domain.equals(UrlConstants.baseUrl)) {
                return domain;
            }
        }
        return null;
    }
}
