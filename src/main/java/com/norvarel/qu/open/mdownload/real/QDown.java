/*
 * Streams one url into one file on a new thread named "qdown". Every callback call is posted
 * through a main-looper Handler, so start, progress, success and failure all run on the main
 * thread.
 */
package com.norvarel.qu.open.mdownload.real;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url to one file on a worker thread; the callback hears of it on the main thread.
 */
public class QDown {

    private final String url;
    private final String path;

    private QDown(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public static QDown a(String url, String path) {
        return new QDown(url, path);
    }

    public void a(IDownCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            main.post(() -> callback.a(url));
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // getContentLength returns an int, and it is -1 when the length is unknown or
                // above Integer.MAX_VALUE; total then reaches progress as -1.
                long total = conn.getContentLength();
                File file = new File(path);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8 * 1024];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // A final copy is needed for the posted lambda; after reads of 8192 and
                        // 100 bytes, the posts carry 8192 then 8292.
                        final long d = done;
                        main.post(() -> callback.a(d, total));
                    }
                }
                // This is reached only after both streams closed cleanly, so the file is complete
                // when b(path) runs.
                main.post(() -> callback.b(path));
            } catch (Exception e) {
                main.post(() -> callback.a(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "qdown");
        thread.start();
    }
}
