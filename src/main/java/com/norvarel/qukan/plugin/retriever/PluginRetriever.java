package com.norvarel.qukan.plugin.retriever;

import android.text.TextUtils;

import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Fetches a plugin file to a destination path and checks its md5. INSTANCE downloads over HTTP
 * and keeps verified files in its cache dir, named by md5, within the cache size; LOCAL copies a
 * local file (debug plugins, whose url is a file path). A plugin without md5 is not cached.
 */
public class PluginRetriever {

    public static final PluginRetriever INSTANCE = new PluginRetriever(false);
    public static final PluginRetriever LOCAL = new PluginRetriever(true);

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final boolean local;
    private File cacheDir;
    private long cacheSize;

    private PluginRetriever(boolean local) {
        this.local = local;
    }

    public void setCache(String dir, long size) throws IOException {
        File file = new File(dir);
        FileUtils.makeDir(file);
        cacheDir = file;
        cacheSize = size;
    }

    /**
     * Throws IOException when the source cannot be read or the result does not match md5.
     */
    public void retrieve(String url, String md5, String destPath) throws IOException {
        File dest = new File(destPath);
        if (local) {
            IOUtils.copy(new File(url.startsWith("file://") ? url.substring(7) : url), dest);
            FileUtils.checkMd5(dest, md5);
            return;
        }
        if (cacheDir == null || TextUtils.isEmpty(md5) || "null".equalsIgnoreCase(md5)) {
            download(url, dest);
            FileUtils.checkMd5(dest, md5);
            return;
        }
        File cached = new File(cacheDir, md5);
        if (!FileUtils.isFileQuality(cached) || !FileUtils.safeCheckMd5(cached, md5)) {
            File tmp = new File(cacheDir, md5 + ".tmp");
            try {
                download(url, tmp);
                FileUtils.checkMd5(tmp, md5);
                FileUtils.renameTo(tmp, cached, true);
            } finally {
                FileUtils.safeDeleteFile(tmp);
            }
            trimCache(cached);
        }
        IOUtils.copy(cached, dest);
    }

    private void download(String url, File dest) throws IOException {
        PluginLogUtil.d("QkAndPlugin", "download " + url + " -> " + dest);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("download " + url + " failed with http " + code);
            }
            IOUtils.copy(connection.getInputStream(), dest);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Deletes the oldest cached files, never keep, until the cache fits cacheSize.
     */
    private void trimCache(File keep) {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
        });
        for (File file : files) {
            if (total <= cacheSize) {
                break;
            }
            if (!file.equals(keep)) {
                total -= file.length();
                FileUtils.safeDeleteFile(file);
            }
        }
    }
}
