package com.selvirel.video.social.commom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The videos kept for the chat pages while their tab lives; the tab clears them when it is destroyed.
 */
public class CacheChatVideoUtil {
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    public static void clear() {
        CACHE.clear();
    }
}
