/*
 * Checked PluginException declared by IPluginLoader.loadPlugin; it can carry a message, a cause or
 * both.
 */
package com.norvarel.qukan.plugin.exception;

public class LoadException extends PluginException {

    public LoadException(String message) {
        super(message);
    }

    public LoadException(String message, Throwable cause) {
        super(message, cause);
    }

    public LoadException(Throwable cause) {
        super(cause);
    }
}
