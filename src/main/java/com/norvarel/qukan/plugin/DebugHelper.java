package com.norvarel.qukan.plugin;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.norvarel.qukan.plugin.framework.PluginFramework;

/**
 * A debug host is a debuggable host app: there plugins skip install verification and component
 * resolution, and framework classes always come from the host.
 */
public class DebugHelper {

    public static boolean inDebugHost() {
        Application host = PluginFramework.getHostContext();
        return host != null && (host.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
