/*
 * Message content made of display text plus a url string. Neither field is renamed or checked
 * here.
 */
package com.selvirel.sdk.social.model;

public class MsgContentH5Url {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
