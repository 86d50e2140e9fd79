/*
 * Wraps a context handed to plugin components so they see the plugin's application, class loader,
 * resources, assets and theme instead of the host's. Content resolver, package manager and system
 * services still come from the wrapped context. Activity starts first pass through the plugin
 * manager's transformIntent, so an implicit intent can land on a plugin activity.
 */
package com.norvarel.qukan.plugin.framework.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.PluginFramework;

/**
 * <p>
 *     插件context封装
 * </p>
 */
public class PluginComponentContext extends ContextWrapper {

    private final LoadedPlugin mPlugin;

    /**
     * Wraps the plugin's host context. The second constructor wraps a context the caller chooses,
     * such as an activity's base context.
     */
    public PluginComponentContext(LoadedPlugin plugin) {
        super(plugin.getHostContext());
        mPlugin = plugin;
    }

    public PluginComponentContext(LoadedPlugin plugin, Context context) {
        super(context);
        mPlugin = plugin;
    }

    @Override
    public Context getApplicationContext() {
        //returns plugin application instance.
        return mPlugin.getPluginApplication();
    }

    /**
     * Returns the wrapped base context, which is the host context only when the first constructor
     * was used.
     */
    private Context getHostContext() {
        return super.getBaseContext();
    }

    @Override
    public ContentResolver getContentResolver() {
        return super.getContentResolver();
    }

    @Override
    public ClassLoader getClassLoader() {
        //returns plugin classloader.
        return mPlugin.getPluginClassLoader();
    }

    @Override
    public PackageManager getPackageManager() {
        return super.getPackageManager();
    }

    @Override
    public Object getSystemService(String name) {

        // Clipboard and notification services are fetched explicitly from the wrapped base
        // context.
        if (name.equals(Context.CLIPBOARD_SERVICE)) {
            return getHostContext().getSystemService(name);
        }
        if (name.equals(Context.NOTIFICATION_SERVICE)) {
            return getHostContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    @Override
    public Resources getResources() {

        return mPlugin.getPluginResources();
    }

    @Override
    public AssetManager getAssets() {
        return mPlugin.getPluginAssets();
    }

    @Override
    public Resources.Theme getTheme() {

        return mPlugin.getPluginTheme();
    }

    @Override
    public void startActivity(Intent intent) {
        PluginFramework.getPluginManager().transformIntent(intent);
        super.startActivity(intent);
    }
}
