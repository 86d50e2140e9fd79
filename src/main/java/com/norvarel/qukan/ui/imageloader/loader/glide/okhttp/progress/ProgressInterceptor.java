package com.norvarel.qukan.ui.imageloader.loader.glide.okhttp.progress;

import com.norvarel.qukan.ui.imageloader.config.ImageLoadInformation;
import com.norvarel.qukan.ui.imageloader.config.ProgressListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-URL progress listeners and load records of the image loader. Nothing in the app installs an
 * OkHttp stack into Glide, so no record is written here yet and getInformation gives null.
 */
public class ProgressInterceptor {

    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Map<String, ImageLoadInformation> INFORMATION = new ConcurrentHashMap<>();

    public static void registerListener(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void unregisterListener(String url) {
        LISTENERS.remove(url);
    }

    public static ImageLoadInformation getInformation(String url) {
        return url == null ? null : INFORMATION.get(url);
    }

    public static void removeInformation(String url) {
        if (url != null) {
            INFORMATION.remove(url);
        }
    }
}
