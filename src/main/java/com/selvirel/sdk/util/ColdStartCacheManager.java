package com.selvirel.sdk.util;

import com.selvirel.util.SpUtil;

/**
 * Whether the first screen was filled from the cold-start cache.
 */
public class ColdStartCacheManager {

    private static final ColdStartCacheManager INSTANCE = new ColdStartCacheManager();
    private boolean hasCache;
    private boolean fromCache;

    public static ColdStartCacheManager getInstance() {
        return INSTANCE;
    }

    public int getCacheCount() {
        return SpUtil.get("key_cold_start_cache_count", 0);
    }

    public void setCacheCount(int count) {
        SpUtil.put("key_cold_start_cache_count", count);
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void release() {
        fromCache = false;
    }
}
