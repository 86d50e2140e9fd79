/*
 * Builds a support Fragment from the loaded plugin named "uqulive". It scans the plugin manager's
 * loaded plugins for that name and maps the given scheme to a class name through the plugin's
 * scheme-to-fragment table. It then asks PluginFramework to instantiate that class from the
 * plugin's package with the given bundle.
 */
package com.valrotor.live.sdk.pages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.PluginFramework;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.util.List;

public class PageHelper {

    /**
     * Returns null rather than throwing when there is no manager, no loaded plugins, no matching
     * plugin, or no package or class for the scheme, so callers must handle null.
     */
    public static Fragment createFragment(Activity activity, String dynamicScheme, Bundle bundle) {
        AndPluginManager pluginManager = AndPluginManager.getInstance();
        if (pluginManager == null) return null;

        List<LoadedPlugin> list = pluginManager.getLoadedPlugins();
        if (list == null || (list != null && list.size() < 1)) {
            return null;
        }
        LoadedPlugin plugin = null;
        for (LoadedPlugin loadedPlugin : list) {
            if (loadedPlugin.getName().equals("uqulive")) {
                plugin = loadedPlugin;
                break;
            }
        }

        if (plugin == null) {
            return null;
        }

        // A scheme absent from the mapping gives null here, which the emptiness check below
        // catches and logs.
        String originClassName = plugin.getSchemeFragmentMapping().get(dynamicScheme);

        String pluginPackageName = plugin.getPluginPackageName();

        if (TextUtils.isEmpty(pluginPackageName) || TextUtils.isEmpty(originClassName)) {
            PluginLogUtil.d("qtt_plugin", "router generate class error with: " + pluginPackageName + " class: " + originClassName);
            return null;
        }

        return PluginFramework.getFragment(pluginPackageName, originClassName, bundle);
    }

}
