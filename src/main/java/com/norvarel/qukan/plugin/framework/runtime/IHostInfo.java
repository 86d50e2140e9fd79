/*
 * Host-side access: original context, plugin package name, and app exit.
 */
package com.norvarel.qukan.plugin.framework.runtime;

import android.content.Context;

public interface IHostInfo {

    Context getOriginalContext();

    String getPluginPackageName();

    void exitApp();
}
