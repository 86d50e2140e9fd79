package com.selvirel.sdk.config.model;

public class VersionCheckBody {

    private int version;
    private boolean isVersionGray;
    private long operateCountLong;

    public int getVersion() { return version; }
    public boolean isVersionGray() { return isVersionGray; }
    public long getOperateCountLong() { return operateCountLong; }
}
