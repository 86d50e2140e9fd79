/*
 * Mutable holder for one package's name, version name and code, and its first-install and
 * last-update times. Only packageName has a getter, so the other values are visible only to code
 * that reads fields directly, as Gson does in JSONUtils.toJSON.
 */
package com.norvarel.framework.core.model;

/**
 * One installed package, as sent to the server in the installed-apps list.
 */
public class PackageInfoModel {

    private String packageName;
    private String versionName;
    private int versionCode;
    private long firstInstallTime;
    private long lastUpdateTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
