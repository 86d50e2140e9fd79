package com.norvarel.qukan.plugin.framework;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * Plugin Resources for API below 21, on the host's metrics and configuration.
 */
class PluginResourceCreator {

    static Resources createResource(Context hostContext, Resources hostResources, AssetManager assetManager) {
        return new Resources(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
    }
}
