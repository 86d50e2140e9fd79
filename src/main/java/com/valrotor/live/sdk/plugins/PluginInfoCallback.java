/*
 * Receives CloudPluginManager's notice that a fetch failed or did not match.
 */
package com.valrotor.live.sdk.plugins;

public interface PluginInfoCallback {
    void onPluginMismatch();
}
