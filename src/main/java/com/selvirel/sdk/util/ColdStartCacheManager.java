/*
 * Keeps the latest cold-start config as JSON in a private preferences file and holds one parsed
 * copy in memory on a shared instance. save updates both copies. getModel reads from disk only
 * when no memory copy is held, so after release the next read parses the stored JSON again. A
 * stored counter and an in-memory flag for whether this start runs on the kept config sit beside
 * the model. release clears only the memory copy and the flag; the stored JSON and the counter
 * stay.
 */
package com.selvirel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.config.model.ColdStartModel;
import com.selvirel.util.ContextUtil;

/**
 * The last cold-start config kept on the device, so a start can use it before the backend answers.
 */
public class ColdStartCacheManager {
    private static final String SP_NAME = "cold_start_cache";
    private static final String KEY_MODEL = "key_cold_start_model";
    private static final String KEY_COUNT = "key_cold_start_cache_count";
    private static ColdStartCacheManager instance;
    /**
     * Never persisted, so it is false in each new process until setHasCache runs.
     */
    private boolean hasCache;
    /**
     * Null means not loaded, which is what makes getModel go to disk.
     */
    private ColdStartModel model;

    public static synchronized ColdStartCacheManager getInstance() {
        if (instance == null) {
            instance = new ColdStartCacheManager();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return ContextUtil.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void save(ColdStartModel coldStartModel) {
        model = coldStartModel;
        // apply writes in the background, but the memory copy set above already serves later reads
        // in this process.
        sp().edit().putString(KEY_MODEL, JsonUtil.toJson(coldStartModel)).apply();
    }

    public synchronized ColdStartModel getModel() {
        if (model == null) {
            // If parsing gives null, model stays null and the next call reads the preferences
            // again.
            model = JsonUtil.fromJson(sp().getString(KEY_MODEL, null), ColdStartModel.class);
        }
        return model;
    }

    public int getCacheCount() {
        // Gives 0 until a count has been stored.
        return sp().getInt(KEY_COUNT, 0);
    }

    public void setCacheCount(int count) {
        sp().edit().putInt(KEY_COUNT, count).apply();
    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    /** Whether this start runs on the kept config. */
    public boolean isFromCache() {
        return hasCache;
    }

    /** The experiment group of the kept config, empty without one. */
    public String getColdStartKey() {
        ColdStartModel m = getModel();
        // A missing model and a missing group both give "".
        return m == null || m.getAbGroup() == null ? "" : m.getAbGroup();
    }

    public synchronized void release() {
        model = null;
        hasCache = false;
    }
}
