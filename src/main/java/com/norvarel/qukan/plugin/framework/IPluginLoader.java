package com.norvarel.qukan.plugin.framework;

import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.VerifyException;

import java.io.File;

/**
 * Installs and loads plugins through PluginFramework.
 */
public interface IPluginLoader {

    IPluginLoader INSTANCE = new PluginLoader();

    InstalledPlugin installPlugin(String apkPath, String name, String version, String repoDir)
            throws InstallException, VerifyException;

    /**
     * Callback.onPreAppOnCreate runs after the plugin Application is made and before its onCreate.
     */
    LoadedPlugin loadPlugin(String name, String version, File apk, File repoDir, Callback callback)
            throws LoadException;

    interface Callback {
        void onPreAppOnCreate(LoadedPlugin plugin);
    }
}
