/*
 * Installs a downloaded plugin file: validates it, builds an InstalledPlugin from the repo
 * directory, name and version, clears and recreates the native-library and optimized-dex
 * directories, copies the APK unless it already sits in the repo directory, extracts armeabi-v7a
 * native libraries, then runs dex optimization. These steps run in order inside install, and each
 * failure is raised as InstallException. A failure reported through the optimization callback is
 * only logged and, in interpret mode, retried, so install still returns the plugin.
 */
package com.norvarel.qukan.plugin.framework;

import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class PluginInstallWorker {

    public static PluginInstallWorker hire(String downloadedPluginFilePath,
                                           String name,
                                           String version,
                                           String pluginsRepoDir) {

        return new PluginInstallWorker(
                downloadedPluginFilePath,
                name,
                version,
                pluginsRepoDir);
    }

    /**
     * Matched anywhere in an entry name, so only entries whose path contains lib/armeabi-v7a are
     * extracted.
     */
    public static final String LIB_ARMEABI_V7A = "lib/armeabi-v7a";

    private final String downloadedPluginFilePath;
    private final String name;
    private final String version;
    private final String pluginsRepoDir;

    private PluginInstallWorker(String downloadedPluginFilePath,
                                String name,
                                String version,
                                String pluginsRepoDir) {
        this.downloadedPluginFilePath = downloadedPluginFilePath;
        this.name = name;
        this.version = version;
        this.pluginsRepoDir = pluginsRepoDir;
    }

    public InstalledPlugin work() throws InstallException {
        return install();
    }

    @NonNull
    private InstalledPlugin install() throws InstallException {

        File fileSource = new File(downloadedPluginFilePath);

        if (!FileUtils.isReadableLegalFile(fileSource)) {
            String exMsg = String.format("illegal readable source file: %s", downloadedPluginFilePath);
            PluginLogUtil.formatLog("qtt_plugin", exMsg);
            throw new InstallException(exMsg);
        }

        InstalledPlugin installedPlugin = new InstalledPlugin(pluginsRepoDir, this.name, this.version);

        // Compares the stored name and version with the ones passed in; any difference aborts
        // before any directory is touched.
        if (!TextUtils.equals(installedPlugin.name, this.name) || !TextUtils.equals(installedPlugin.version, this.version)) {
            String namingConflictMsg = String.format("inconsistent plugin version or name. inter:%s-%s, host:%s-%s",
                    this.name, this.version, installedPlugin.name, installedPlugin.version);
            throw new InstallException(namingConflictMsg);
        }

        try {
            // Clears directories left at the same paths by an earlier install so stale libraries
            // and optimized files do not survive.
            cleanWorkSpace(installedPlugin);
        } catch (Exception e) {
            throw new InstallException("clean repo space exception.", e);
        }

        File targetPluginApkFile = new File(installedPlugin.getPluginPath());
        File nativeLibraryDir = new File(installedPlugin.getNativeLibDir());

        try {
            // The copy is skipped when the source's parent directory equals repoDir by absolute
            // path; a source with no parent is always copied.
            if (fileSource.getParentFile() == null
                    || !fileSource.getParentFile().getAbsolutePath()
                    .equals(new File(installedPlugin.repoDir).getAbsolutePath())) {
                savePluginApkFile(fileSource, targetPluginApkFile);
            }
        } catch (IOException ioe) {
            throw new InstallException("can't move downloaded apk file.", ioe);
        }

        // Libraries are extracted from the downloaded file, not from the copy.
        installNativeLibrary(downloadedPluginFilePath, nativeLibraryDir);

        try {
            // Optimization reads the copied target APK and writes into the optimized-dex directory
            // recreated above.
            installDex(targetPluginApkFile, installedPlugin.getOptDir(), nativeLibraryDir.getAbsolutePath());
        } catch (Exception e) {
            throw new InstallException("compile dex error", e);
        }
        return installedPlugin;
    }

    private void savePluginApkFile(File sourceFile, File targetFile) throws IOException {
        IOUtils.copy(sourceFile, targetFile);
    }

    private void cleanWorkSpace(@NonNull InstalledPlugin installedPlugin)
            throws Exception {

        final String nativeLibDir = installedPlugin.getNativeLibDir();
        final String optPath = installedPlugin.getOptDir();
        final File nativeLibDirFile = new File(nativeLibDir);

        // Removing existing directories first matters because mkdirs returns false when a
        // directory already exists, which would trigger the exceptions below.
        if (nativeLibDirFile.exists()) {
            FileUtils.removeDirectory(nativeLibDirFile);
        }

        final File optPathFile = new File(optPath);

        if (optPathFile.exists()) {
            FileUtils.removeDirectory(optPathFile);
        }

        if (!nativeLibDirFile.mkdirs()) {
            throw new Exception("can't make native library dir.");
        }

        if (!optPathFile.mkdirs()) {
            throw new Exception("can't make native opt dir.");
        }
    }

    private void installDex(final File pluginApkFile,
                            final String optDir,
                            final String nativeLibDir) {

        // Computed once and captured by the callback, which uses it for the logged mode and to
        // decide whether to retry.
        final boolean interpretMode = isUseInterpretMode();

        DexOptimizer.optimize(pluginApkFile, new File(optDir), interpretMode, new DexOptimizer.ResultCallback() {

            // Set in onStart; onSuccess and onFailed read them, so they depend on onStart having
            // run first.
            private PluginLogEntity logEntity;
            private long startTs;
            @Override
            public void onStart(File dexFile, File optitmizedDir) {
                logEntity = PluginLogEntity.make(PluginInstallWorker.this.name, PluginInstallWorker.this.version);
                startTs = SystemClock.elapsedRealtime();
            }

            @Override
            public void onSuccess(File dexFile, File optimizedFile, File opt_dir) {
                HashMap<String, Object> customField = new HashMap<>();
                // The log records mode 1 for interpret mode and 0 otherwise.
                customField.put("mode", interpretMode ? 1 : 0);
                PluginLogger.addLog(logEntity,
                        "optimize",
                        null,
                        SystemClock.elapsedRealtime() - startTs,
                        customField);
            }

            @Override
            public void onFailed(File dexFile, File optimizedDir, Throwable t) {
                HashMap<String, Object> customField = new HashMap<>();
                customField.put("mode", interpretMode ? 1 : 0);
                PluginLogger.addLog(logEntity,
                        "optimize",
                        t,
                        SystemClock.elapsedRealtime() - startTs,
                        customField);
                // retry without interpret mode
                if (interpretMode) {
                    // The retry turns interpret mode off and passes no callback, so its result is
                    // not logged.
                    DexOptimizer.optimize(pluginApkFile, new File(optDir), false, null);
                }
            }
        });
    }

    /**
     * True only when the API level is at least 21 and VersionUtils.hasOreo() is false.
     */
    private boolean isUseInterpretMode() {
        return !VersionUtils.hasOreo()
                && Build.VERSION.SDK_INT >= 21;
    }

    private void installNativeLibrary(String apkFile, File outDir) throws InstallException {
        // try-with-resources closes the zip even if extraction throws; any exception becomes
        // InstallException.
        try (ZipFile zipFile = new ZipFile(apkFile)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Skips only an entry whose whole name is "../", compared case-insensitively.
                if ("../".equalsIgnoreCase(name)) {
                    continue;
                }
                if (name.contains(LIB_ARMEABI_V7A)) {
                    extractEntry(zipFile, entry, outDir);
                }
            }

        } catch (Exception e) {
            throw new InstallException("install native library error", e);
        }

    }

    private void extractEntry(ZipFile zipFile, ZipEntry entry, File outDir) throws IOException {
        String name = entry.getName();
        // Keeps the text after the last File.separator, flattening the archive path:
        // "lib/armeabi-v7a/libfoo.so" becomes outDir/libfoo.so, and a directory entry ending in a
        // separator maps to outDir itself.
        String tempName = name.substring(name.lastIndexOf(File.separator) + 1, name.length());
        File file = new File(outDir, tempName);
        String path = file.getAbsolutePath();
        if (entry.isDirectory()) {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
        } else {
            // The parent is cut at the last "/" of the absolute path and created if missing before
            // copying.
            String newFilePath = path.substring(0, path.lastIndexOf("/"));
            File newFileDir = new File(newFilePath);
            if (!newFileDir.exists()) {
                newFileDir.mkdirs();
            }
            InputStream is = zipFile.getInputStream(entry);
            File newFile = new File(path);
            IOUtils.copy(is, newFile);
        }
    }
}
