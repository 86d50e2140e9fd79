/*
 * Gives empty defaults for every AndPluginCallback event and folds the outcomes into two hooks.
 * Failures to retrieve, install or load call onFailed with two strings. A completed load is logged
 * and then calls onLoaded with the loaded plugin's name and version. Subclasses override the hooks
 * or just the events they need.
 */
package com.valrotor.live.sdk.plugins;

import android.support.v4.util.Pair;
import android.util.Log;

import com.norvarel.qukan.plugin.AndPluginCallback;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;

import java.util.List;

public class PluginCallbackAdapter implements AndPluginCallback {
    @Override
    public void onProvided(List<RemotePlugin> list) {
    }

    @Override
    public void onPluginInfosRetrieved(List<Pair<String, String>> list) {
    }

    @Override
    public void onPluginStartRetrieve(RemotePlugin remotePlugin) {
    }

    @Override
    public void onPluginRetrieved(RemotePlugin remotePlugin) {
    }

    @Override
    public void onPluginRetrieveFailed(RemotePlugin remotePlugin, PluginException e) {
        // Name and version come from the RemotePlugin. The exception is not passed on.
        onFailed(remotePlugin.name, remotePlugin.version);
    }

    @Override
    public void onPluginStartInstall(String s, String s1) {
    }

    @Override
    public void onPluginInstalled(InstalledPlugin installedPlugin) {
    }

    @Override
    public void onPluginInstallFailed(String s, String s1, PluginException e) {
        // Both strings go to onFailed in the same order. The exception is not passed on.
        onFailed(s,s1);
    }

    @Override
    public void onPluginStartLoad(String s, String s1) {
    }

    @Override
    public void onPluginLoaded(LoadedPlugin loadedPlugin) {
        Log.d("test_plugin", "onPluginLoaded: " + loadedPlugin.getName() + " " + loadedPlugin.getVersion());
        onLoaded(loadedPlugin.getName(), loadedPlugin.getVersion());
    }

    @Override
    public void onPluginLoadFailed(String s, String s1, PluginException e) {
        onFailed(s, s1);
    }

    @Override
    public void onPluginPreAppOnCreate(LoadedPlugin loadedPlugin) {
    }

    /**
     * Empty by default. It is reached only from onPluginLoaded.
     */
    protected void onLoaded(String packageName, String version) {
    }

    protected void onFailed(String packageName, String version) {
    }
}
