package com.norvarel.qukan.plugin.framework.runtime;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * A plugin's Resources over its own AssetManager. A name the plugin does not define is looked up
 * in the host's resources, under the host's package when the plugin named no package or its own.
 */
public class ResourcesProxy extends Resources {

    private final Resources hostResources;
    private final String pluginPackageName;
    private final String hostPackageName;

    public ResourcesProxy(AssetManager assets, DisplayMetrics metrics, Configuration config,
                          Resources hostResources, String pluginPackageName, String hostPackageName) {
        super(assets, metrics, config);
        this.hostResources = hostResources;
        this.pluginPackageName = pluginPackageName;
        this.hostPackageName = hostPackageName;
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        int id = super.getIdentifier(name, defType, defPackage == null ? pluginPackageName : defPackage);
        if (id == 0 && hostResources != null) {
            id = hostResources.getIdentifier(name, defType,
                    defPackage == null || defPackage.equals(pluginPackageName) ? hostPackageName : defPackage);
        }
        return id;
    }
}
