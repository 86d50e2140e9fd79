package com.selvirel.video.qkdbase.video;

import com.qukan.media.player.QkmPlayOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app-wide player manager. Preloading keeps the urls (with their options) that the player should fetch
 * ahead; the player stand-in has nothing to fetch, so the list is only kept.
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    private final List<String> preloadUrls = new ArrayList<>();
    private final List<QkmPlayOption> preloadOptions = new ArrayList<>();

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void preload(List<String> urls, List<QkmPlayOption> options) {
        preloadUrls.clear();
        preloadOptions.clear();
        if (urls != null) {
            preloadUrls.addAll(urls);
        }
        if (options != null) {
            preloadOptions.addAll(options);
        }
    }

    public synchronized List<String> getPreloadUrls() {
        return Collections.unmodifiableList(new ArrayList<>(preloadUrls));
    }
}
