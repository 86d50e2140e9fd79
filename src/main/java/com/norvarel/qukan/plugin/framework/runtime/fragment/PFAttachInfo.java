package com.norvarel.qukan.plugin.framework.runtime.fragment;

/**
 * Result of Pluginify.attach: the fragment's plugin package ("" for a host fragment).
 */
public class PFAttachInfo {

    public final String packageName;
    public final boolean isPlugin;

    public PFAttachInfo(String packageName, boolean isPlugin) {
        this.packageName = packageName;
        this.isPlugin = isPlugin;
    }
}
