package com.norvarel.qukan.plugin.exception;

/**
 * code: 1 class check, 2 resource check, 3 native lib check, 4 load or stored result.
 */
public class VerifyException extends PluginException {

    private final int code;

    public VerifyException(String message, int code) {
        super(message);
        this.code = code;
    }

    public VerifyException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }
}
