package com.selvirel.sdk.social.model;

/**
 * Part of an IM message (JSON in the message's content or ext).
 */
public class MsgContentH5Url {

    private String content;

    public String getContent() {
        return content;
    }
}
