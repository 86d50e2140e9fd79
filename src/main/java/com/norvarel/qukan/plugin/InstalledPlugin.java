/*
 * Describes a plugin installed under repoDir with a fixed layout: the APK at repoDir/plugin.apk,
 * with opt and lib subfolders beside it. The instance getters check repoDir first and throw
 * InvalidInstalledPluginException when it is null or empty. The static helpers build the same
 * paths from any dir they are given, without that check.
 */
package com.norvarel.qukan.plugin;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.exception.InvalidInstalledPluginException;

import java.io.File;

public class InstalledPlugin {

    public static final String PLUGIN_APK_NAME = "plugin.apk";
    public static final String PLUGIN_LIB_DIR_NAME = "lib";
    public static final String PLUGIN_OPT_DIR_NAME = "opt";
    /**
     * name, version and repoDir are public and mutable; the getters read repoDir at call time, so
     * changing it redirects every derived path.
     */
    public String name;
    public String version;
    public String repoDir;

    public InstalledPlugin(String repoDir, String name, String version) {
        this.repoDir = repoDir;
        this.name = name;
        this.version = version;
    }

    public String getPluginPath() throws InvalidInstalledPluginException {
        if (TextUtils.isEmpty(repoDir)) {
            throw new InvalidInstalledPluginException("empty repo dir");
        }

        // For example, repoDir "repo/foo" yields the absolute form of "repo/foo/plugin.apk".
        return getPluginApkPathFromRepoDir(repoDir);
    }

    public String getOptDir() throws InvalidInstalledPluginException {
        if (TextUtils.isEmpty(repoDir)) {
            throw new InvalidInstalledPluginException("empty repo dir");
        }

        return getOptDirFromRepoDir(this.repoDir);
    }

    public String getNativeLibDir() throws InvalidInstalledPluginException {
        if (TextUtils.isEmpty(repoDir)) {
            throw new InvalidInstalledPluginException("empty repo dir");
        }

        return getNativeLibDirFromRepoDir(repoDir);
    }

    /**
     * getAbsolutePath resolves a relative repoDir against the process working directory.
     */
    @NonNull
    public static String getPluginApkPathFromRepoDir(String repoDir) {
        return new File(repoDir, PLUGIN_APK_NAME).getAbsolutePath();
    }

    @NonNull
    public static String getOptDirFromRepoDir(String repoDir) {
        return new File(repoDir, PLUGIN_OPT_DIR_NAME).getAbsolutePath();
    }

    @NonNull
    public static String getNativeLibDirFromRepoDir(String repoDir) {
        return new File(repoDir, PLUGIN_LIB_DIR_NAME).getAbsolutePath();
    }

    public String getRepoDir() {
        return repoDir;
    }

}
