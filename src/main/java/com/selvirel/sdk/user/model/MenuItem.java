/*
 * Four strings, key, title, icon and url, held with plain accessors. None is renamed, so each JSON
 * key matches its field, and any of them stays null unless set.
 */
package com.selvirel.sdk.user.model;

public class MenuItem {
    private String key;
    private String title;
    private String icon;
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
