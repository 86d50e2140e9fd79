/*
 * Fans each AndPluginCallback event out to every registered listener, in the order they were
 * added, on the caller's thread. The listeners sit in a CopyOnWriteArrayList, so a listener added
 * or removed during a dispatch does not disturb that loop; the loop keeps iterating over the
 * snapshot taken when it began.
 */
package com.norvarel.qukan.plugin;

import android.support.v4.util.Pair;

import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes every AndPluginCallback event on to the registered callbacks, in registration order.
 */
class ProxyCallback implements AndPluginCallback {

    /**
     * Each add or remove copies the backing array, and iteration never throws
     * ConcurrentModificationException.
     */
    private final List<AndPluginCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Null is dropped here, so dispatch loops never meet a null listener. The same callback added
     * twice is stored twice and hears each event twice.
     */
    void addAndPluginCallback(AndPluginCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * Removes only the first occurrence, so a callback added twice still hears events once after
     * one removal. Removing an unregistered callback or null does nothing.
     */
    void removeAndPluginCallback(AndPluginCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onPluginInfosRetrieved(List<Pair<String, String>> info) {
        // In every dispatch method, a listener that throws ends the loop: the listeners after it
        // miss the event and the exception reaches the caller.
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginInfosRetrieved(info);
        }
    }

    @Override
    public void onProvided(List<RemotePlugin> providedPlugins) {
        for (AndPluginCallback callback : callbacks) {
            callback.onProvided(providedPlugins);
        }
    }

    @Override
    public void onPluginStartRetrieve(RemotePlugin plugin) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginStartRetrieve(plugin);
        }
    }

    @Override
    public void onPluginRetrieved(RemotePlugin plugin) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginRetrieved(plugin);
        }
    }

    @Override
    public void onPluginRetrieveFailed(RemotePlugin plugin, PluginException e) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginRetrieveFailed(plugin, e);
        }
    }

    @Override
    public void onPluginStartInstall(String name, String version) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginStartInstall(name, version);
        }
    }

    @Override
    public void onPluginInstalled(InstalledPlugin plugin) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginInstalled(plugin);
        }
    }

    @Override
    public void onPluginInstallFailed(String name, String version, PluginException e) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginInstallFailed(name, version, e);
        }
    }

    @Override
    public void onPluginStartLoad(String name, String version) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginStartLoad(name, version);
        }
    }

    @Override
    public void onPluginPreAppOnCreate(LoadedPlugin loadedPlugin) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginPreAppOnCreate(loadedPlugin);
        }
    }

    @Override
    public void onPluginLoaded(LoadedPlugin plugin) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginLoaded(plugin);
        }
    }

    @Override
    public void onPluginLoadFailed(String name, String version, PluginException e) {
        for (AndPluginCallback callback : callbacks) {
            callback.onPluginLoadFailed(name, version, e);
        }
    }
}
