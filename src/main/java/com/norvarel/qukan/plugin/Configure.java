/*
 * Holds mutable plugin settings with their defaults; the constructor points debugDir at a
 * QTTDebugPlugins folder under the external storage root.
 */
package com.norvarel.qukan.plugin;

import android.os.Environment;

import java.io.File;

public class Configure {

    public static final String LOG_TAG = "QkAndPlugin";

    public boolean debug;

    public String debugDir;

    /**
     * 10 × 1024 × 1024 = 10,485,760.
     */
    public long cacheSize = 10 * 1024 * 1024;

    public String appVersionCode;

    public String appVersionName;

    public int compileRetryCount = 2;

    public Configure() {
        this.debugDir = new File(Environment.getExternalStorageDirectory(), "QTTDebugPlugins").getPath();
    }
}
