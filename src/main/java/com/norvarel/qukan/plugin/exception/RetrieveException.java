/*
 * A PluginException carrying only a message, with no cause constructor.
 */
package com.norvarel.qukan.plugin.exception;

public class RetrieveException extends PluginException {

    public RetrieveException(String message) {
        super(message);
    }
}
