/*
 * Declares the events a plugin goes through: the info list, the provided list, retrieval, install,
 * load, and the step before the plugin's app onCreate, with start, success and failure forms where
 * they exist. PLPrepareManager.Callback implements it and turns these events into per-plugin
 * statuses.
 */
package com.norvarel.qukan.plugin;

import android.support.v4.util.Pair;

import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;

import java.util.List;

/**
 * main entrance to callback all plugins status
 */
public interface AndPluginCallback {

    void onPluginInfosRetrieved(List<Pair<String, String>> info);

    void onProvided(List<RemotePlugin> providedPlugins);

    void onPluginStartRetrieve(RemotePlugin plugin);

    void onPluginRetrieved(RemotePlugin plugin);

    void onPluginRetrieveFailed(RemotePlugin plugin, PluginException e);

    void onPluginStartInstall(String name, String version);

    void onPluginInstalled(InstalledPlugin plugin);

    void onPluginInstallFailed(String name, String version, PluginException e);

    void onPluginStartLoad(String name, String version);

    void onPluginPreAppOnCreate(LoadedPlugin loadedPlugin);

    void onPluginLoaded(LoadedPlugin plugin);

    void onPluginLoadFailed(String name, String version, PluginException e);
}
