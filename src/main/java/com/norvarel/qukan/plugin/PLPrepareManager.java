/*
 * Tracks the preparation status of each plugin in one synchronized map keyed by a (name, version)
 * pair. The inner Callback receives lifecycle events and moves an entry through PREPARING,
 * DOWNLOADING, INSTALLING, LOADING and LOADED, or to FAILED when retrieval, install or load fails.
 * findPlugin looks up the current entry by name, and ins() hands out a lazily created shared
 * instance.
 */
package com.norvarel.qukan.plugin;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PLPrepareManager {

    /**
     * Created on the first ins() call; because ins() is synchronized, concurrent first calls still
     * create only one.
     */
    private static PLPrepareManager INSTANCE;
    private Map<Pair<String, String>, Status> pluginStatuses;

    Callback callback;

    public static synchronized PLPrepareManager ins() {
        if (INSTANCE == null) {
            INSTANCE = new PLPrepareManager();
        }
        return INSTANCE;
    }

    public PLPrepareManager() {
        callback = new Callback();
        // The synchronized map locks itself for single put and get calls, but iteration must hold
        // that same lock by hand, as findPlugin and isPluginAlreadyLoadedOnColdStart do.
        pluginStatuses = Collections.synchronizedMap(new HashMap<Pair<String, String>, Status>());
    }

    /**
     * Returns the first entry whose name equals pluginName and whose name and version are both
     * non-empty, or null if none does. When several versions share one name, HashMap iteration
     * order decides which one is returned.
     */
    public Map.Entry<Pair<String, String>, Status> findPlugin(String pluginName) {
        synchronized (pluginStatuses) {
            for (Map.Entry<Pair<String, String>, Status> entry : pluginStatuses.entrySet()) {
                if (entry.getKey() != null && !TextUtils.isEmpty(entry.getKey().first) && !TextUtils.isEmpty(entry.getKey().second)) {
                    if (entry.getKey().first.equals(pluginName)) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }

    class Callback implements AndPluginCallback {

        @Override
        public void onPluginInfosRetrieved(List<Pair<String, String>> info) {
            if (info != null) {
                for (Pair<String, String> in : info) {
                    // A name that is already LOADED in any version keeps its status, so a new info
                    // list does not reset it to PREPARING; other names are marked PREPARING under
                    // the listed version.
                    if (!isPluginAlreadyLoadedOnColdStart(in.first)) {
                        pluginStatuses.put(in, Status.PREPARING);
                    }
                }
            }
        }

        private boolean isPluginAlreadyLoadedOnColdStart(String pluginName) {
            synchronized (pluginStatuses) {
                for (Pair<String, String> p : pluginStatuses.keySet()) {
                    if (!TextUtils.isEmpty(pluginName) && pluginName.equals(p.first) && pluginStatuses.get(p) == Status.LOADED) {
                        return true;
                    }
                }
            }
            return false;
        }

        public void onProvided(List<RemotePlugin> providedPlugins) {

        }

        @Override
        public void onPluginStartRetrieve(RemotePlugin plugin) {
            pluginStatuses.put(Pair.create(plugin.name, plugin.version), Status.DOWNLOADING);
        }

        @Override
        public void onPluginRetrieved(RemotePlugin plugin) {

        }

        @Override
        public void onPluginRetrieveFailed(RemotePlugin plugin, PluginException e) {
            pluginStatuses.put(Pair.create(plugin.name, plugin.version), Status.FAILED);
        }

        @Override
        public void onPluginStartInstall(String name, String version) {
            pluginStatuses.put(Pair.create(name, version), Status.INSTALLING);
        }

        @Override
        public void onPluginInstalled(InstalledPlugin plugin) {

        }

        @Override
        public void onPluginInstallFailed(String name, String version, PluginException e) {
            pluginStatuses.put(Pair.create(name, version), Status.FAILED);
        }

        @Override
        public void onPluginStartLoad(String name, String version) {
            pluginStatuses.put(Pair.create(name, version), Status.LOADING);
        }

        @Override
        public void onPluginPreAppOnCreate(LoadedPlugin loadedPlugin) {

        }

        @Override
        public void onPluginLoaded(LoadedPlugin plugin) {
            // Keyed by the loaded plugin's own name and version, so this replaces the LOADING
            // entry for the same pair.
            pluginStatuses.put(Pair.create(plugin.getName(), plugin.getVersion()), Status.LOADED);
        }

        @Override
        public void onPluginLoadFailed(String name, String version, PluginException e) {
            pluginStatuses.put(Pair.create(name, version), Status.FAILED);
        }
    }

    public enum Status {

        PREPARING,
        DOWNLOADING,
        INSTALLING,
        LOADING,
        LOADED,
        FAILED

    }

}
