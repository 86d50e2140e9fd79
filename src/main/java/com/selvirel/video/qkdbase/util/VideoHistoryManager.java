package com.selvirel.video.qkdbase.util;

import com.selvirel.util.SpUtil;

import java.util.LinkedHashSet;

/**
 * Watched videos; save keeps them in the settings.
 */
public class VideoHistoryManager {

    private static final VideoHistoryManager INSTANCE = new VideoHistoryManager();
    private final LinkedHashSet<String> history = new LinkedHashSet<>();

    public static VideoHistoryManager getInstance() {
        return INSTANCE;
    }

    public void addHistory(String videoId) {
        history.add(videoId);
    }

    /** Forgets the watched videos kept in memory (a list starts over). */
    public void reset() {
        history.clear();
    }

    public void save() {
        if (!history.isEmpty()) {
            SpUtil.put("key_video_history", String.join(",", history));
        }
    }
}
