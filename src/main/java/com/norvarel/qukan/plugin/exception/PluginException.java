package com.norvarel.qukan.plugin.exception;

/**
 * Base of the checked plugin errors reported through AndPluginCallback.
 */
public class PluginException extends Exception {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }

    public PluginException(Throwable cause) {
        super(cause);
    }
}
