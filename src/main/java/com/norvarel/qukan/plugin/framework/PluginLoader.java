/*
 * Passes install and load to PluginFramework's static methods. After the optional pre-create
 * callback, loading also runs the plugin Application's onCreate itself.
 */
package com.norvarel.qukan.plugin.framework;

import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.VerifyException;

import java.io.File;

/**
 * IPluginLoader.INSTANCE. The apk is the one PluginFramework.install put into repoDir.
 */
class PluginLoader implements IPluginLoader {

    @Override
    public InstalledPlugin installPlugin(String apkPath, String name, String version, String repoDir)
            throws InstallException, VerifyException {
        return PluginFramework.install(apkPath, name, version, repoDir);
    }

    @Override
    public LoadedPlugin loadPlugin(String name, String version, File apk, File repoDir, Callback callback)
            throws LoadException {
        // The InstalledPlugin is rebuilt from repoDir, name and version.
        LoadedPlugin plugin = PluginFramework.loadInstalledPlugin(
                new InstalledPlugin(repoDir.getAbsolutePath(), name, version));
        if (callback != null) {
            callback.onPreAppOnCreate(plugin);
        }
        // Order matters: onPreAppOnCreate sees the plugin before its Application onCreate runs. A
        // callback that throws leaves onCreate uncalled, and the exception propagates.
        plugin.callApplicationOnCreate();
        return plugin;
    }
}
