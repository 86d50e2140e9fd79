package com.selvirel.sdk.social.model;

/**
 * Part of an IM message (JSON in the message's content or ext).
 */
public class MsgContentConnectBlock {

    private String title;

    public String getTitle() {
        return title;
    }
}
