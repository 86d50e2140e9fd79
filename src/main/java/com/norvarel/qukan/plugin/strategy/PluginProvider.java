/*
 * Makes sure a plugin file on disk matches its remote description, and clears a work folder while
 * keeping chosen files. ensureMatch returns at once when the repo is a directory, the file is a
 * regular file and its MD5 agrees. Otherwise it empties and recreates both, downloads through the
 * retriever, reports to the callback, logs the elapsed time, and checks the MD5 again.
 * cleanWorkRepo keeps the current and patch files and deletes everything else, wiping the rest if
 * that fails.
 */
package com.norvarel.qukan.plugin.strategy;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.norvarel.qukan.plugin.AndPluginCallback;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.retriever.PluginRetriever;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * plugin provider
 */

public class PluginProvider {
    public static void ensureMatch(File repo,
                            File file,
                            RemotePlugin remotePlugin,
                            @NonNull PluginRetriever retriever,
                            @NonNull AndPluginCallback callback) throws IOException {
        // safeCheckMd5 passes when remotePlugin.md5 is empty or the literal text "null", so then
        // any existing regular file counts as a match.
        if (FileUtils.isDirQuality(repo) && FileUtils.isFileQuality(file) && FileUtils.safeCheckMd5(file, remotePlugin.md5)) {
            return;
        }

        PluginLogUtil.i("QkAndPlugin", "PluginProvider[InitRepo] For Plugin " + file);

        // Errors here are swallowed. safeDeleteDirectory empties repo but leaves the folder, which
        // makeDir then accepts as it is.
        FileUtils.safeDeleteFile(file);
        FileUtils.safeDeleteDirectory(repo);

        FileUtils.makeDir(repo);
        // An empty file is created, so the retriever writes to a path whose parent folders already
        // exist.
        FileUtils.makeFile(file);

        PluginLogUtil.i("QkAndPlugin", "PluginProvider[StartDownloadFile] For Plugin " + file);
        long innerStartTime = SystemClock.elapsedRealtime();
        final PluginLogEntity downloadLog = PluginLogEntity.make(remotePlugin.name, remotePlugin.version, remotePlugin.md5);
        // The callback always gets onPluginStartRetrieve first, then either onPluginRetrieveFailed
        // or onPluginRetrieved.
        callback.onPluginStartRetrieve(remotePlugin);
        HashMap<String, Object> reportParams = new HashMap<>(4);
        try {
            retriever.retrieve(remotePlugin.url, remotePlugin.md5, file.getAbsolutePath());
        } catch (IOException e) {
            // The failure is reported and logged with its duration, and then the original
            // IOException is rethrown to the caller.
            callback.onPluginRetrieveFailed(remotePlugin, new PluginException(e));
            long duration = SystemClock.elapsedRealtime() - innerStartTime;
            PluginLogger.addLog(downloadLog, "plugin_download_apk", e, duration, reportParams);
            throw e;
        }
        callback.onPluginRetrieved(remotePlugin);
        long duration = SystemClock.elapsedRealtime() - innerStartTime;
        PluginLogger.addLog(downloadLog, "plugin_download_apk", null, duration, reportParams);

        // This check runs after onPluginRetrieved and the success log, so a mismatch throws after
        // the callback was told the download succeeded.
        if (!FileUtils.safeCheckMd5(file, remotePlugin.md5)) {
            throw new IOException("md5 not match!");
        }

        PluginLogUtil.i("QkAndPlugin", "provide[Downloaded] For Plugin " + remotePlugin);
    }

    public static void cleanWorkRepo(File repoRoot,
                              File currentFile,
                              File patchFile) throws IOException {
        try {
            FileUtils.clearDirectory(repoRoot, currentFile, patchFile);
        } catch (IOException e) {
            e.printStackTrace();

            // Dropping the current file makes a later ensureMatch on the same file fail its first
            // check and download again.
            FileUtils.safeDeleteFile(currentFile);
            FileUtils.safeDeleteDirectory(repoRoot);
            throw e;
        }
    }
}
