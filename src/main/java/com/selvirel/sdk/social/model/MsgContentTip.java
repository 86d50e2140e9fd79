/*
 * Message tip with a type kept as a String, not an int, and its content text.
 */
package com.selvirel.sdk.social.model;

public class MsgContentTip {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
