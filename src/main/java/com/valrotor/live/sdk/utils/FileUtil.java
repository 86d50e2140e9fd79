/*
 * Fetches the body of a URL as UTF-8 text. Connect and read each time out after 10 seconds, the
 * stream is copied in 4 KB chunks, and the connection is disconnected in every case.
 */
package com.valrotor.live.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

    /** The body of a GET of url, as UTF-8 text. */
    public static String readUrl(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // getInputStream throws for an HTTP error status, so such replies reach the caller as an
        // exception.
        try (InputStream in = conn.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
