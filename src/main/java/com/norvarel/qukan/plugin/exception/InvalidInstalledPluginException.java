package com.norvarel.qukan.plugin.exception;

/**
 * Unchecked: the install-path getters of InstalledPlugin are called without a catch.
 */
public class InvalidInstalledPluginException extends RuntimeException {

    public InvalidInstalledPluginException(String message) {
        super(message);
    }
}
