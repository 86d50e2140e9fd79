/*
 * Checked PluginException declared by IPluginLoader.installPlugin, with an optional cause.
 */
package com.norvarel.qukan.plugin.exception;

public class InstallException extends PluginException {

    public InstallException(String message) {
        super(message);
    }

    public InstallException(String message, Throwable cause) {
        super(message, cause);
    }
}
