/*
 * Version-check answer body, the data of VersionCheckResponse: a version number, a url, content
 * text, an operate count and a gray flag, the last two mapped from snake-case JSON keys.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class VersionCheckBody implements Serializable {
    private int version;
    private String url;
    private String content;
    /**
     * Declared long, so counts beyond the int range still fit.
     */
    @SerializedName("operate_count")
    private long operateCount;
    /**
     * Kept as an int; isVersionGray turns it into a boolean.
     */
    @SerializedName("version_gray")
    private int versionGray;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getOperateCount() {
        return operateCount;
    }

    public void setOperateCount(long operateCount) {
        this.operateCount = operateCount;
    }

    public int getVersionGray() {
        return versionGray;
    }

    public void setVersionGray(int versionGray) {
        this.versionGray = versionGray;
    }

    /**
     * Returns the same long as getOperateCount.
     */
    public long getOperateCountLong() {
        return operateCount;
    }

    /**
     * True only when version_gray is exactly 1; 0, 2 or a missing key (default 0) all give false.
     */
    public boolean isVersionGray() {
        return versionGray == 1;
    }
}
