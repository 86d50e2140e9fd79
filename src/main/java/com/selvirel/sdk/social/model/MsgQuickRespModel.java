/*
 * Quick-reply entry: a string id and the reply text, with plain accessors.
 */
package com.selvirel.sdk.social.model;

public class MsgQuickRespModel {
    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
