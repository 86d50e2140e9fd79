/*
 * Every override looks the loaded plugin up again through plugin() on each call, and nothing is
 * cached. So one wrapper answers with the base context's values until the framework holds the
 * package, and with the plugin's from then on. ActivityWrapperForFragment builds on the same
 * lookups and passes appContext false, so its getApplicationContext stays the host's.
 */
package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.PluginFramework;

/**
 * Base context of a plugin Application: class loader, resources, assets and theme of the loaded
 * plugin once it is registered, the base context's until then. With appContext set,
 * getApplicationContext gives the plugin Application.
 */
public class PluginContextWrapper extends ContextWrapper {

    private final String pluginPackageName;
    private final boolean appContext;

    public PluginContextWrapper(Context base, String pluginPackageName, boolean appContext) {
        super(base);
        this.pluginPackageName = pluginPackageName;
        this.appContext = appContext;
    }

    /**
     * The plugin manager is checked first, so no lookup by package name is made before the
     * framework has one. A null result from either step sends every caller to the base context's
     * value.
     */
    private LoadedPlugin plugin() {
        return PluginFramework.getPluginManager() == null ? null
                : PluginFramework.getPluginLoadedApkByPkgName(pluginPackageName);
    }

    @Override
    public Context getApplicationContext() {
        LoadedPlugin plugin = plugin();
        // Falls back to the base context's application when appContext is false, when the plugin
        // is not loaded, or when its Application has not been created yet.
        if (appContext && plugin != null && plugin.getPluginApplication() != null) {
            return plugin.getPluginApplication();
        }
        return super.getApplicationContext();
    }

    @Override
    public ClassLoader getClassLoader() {
        LoadedPlugin plugin = plugin();
        return plugin != null ? plugin.getPluginClassLoader() : super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        LoadedPlugin plugin = plugin();
        return plugin != null ? plugin.getPluginResources() : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        LoadedPlugin plugin = plugin();
        return plugin != null ? plugin.getPluginAssets() : super.getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        LoadedPlugin plugin = plugin();
        return plugin != null ? plugin.getPluginTheme() : super.getTheme();
    }
}
