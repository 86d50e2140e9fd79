/*
 * Extends Exception directly, not PluginException, so a catch of PluginException does not take it.
 */
package com.norvarel.qukan.plugin.exception;

public class ResolveMainMetadataException extends Exception {

    public ResolveMainMetadataException(String message) {
        super(message);
    }

    public ResolveMainMetadataException(Throwable cause) {
        super(cause);
    }
}
