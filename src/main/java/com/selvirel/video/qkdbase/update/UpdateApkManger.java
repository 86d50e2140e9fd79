/*
 * Built through its Builder with an Activity, which is used for the package manager, the dialog,
 * the cache folder and the installer. checkUpdate reads the installed versionCode, and a higher
 * server version leads to the dialog. The download runs on a new thread with the shared
 * HttpConnector client, then returns to the main thread through a Handler to install or report
 * failure.
 */
package com.selvirel.video.qkdbase.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.selvirel.sdk.config.BaseSPKey;
import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.view.IVersionCheckView;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Compares the server's version with the installed one and tells the view. A newer version is
 * offered in a dialog: "update" downloads the APK and opens the installer, "later" keeps the
 * version as ignored (a gray release by its number, other releases by their operate count).
 */
public class UpdateApkManger {

    private final Activity activity;

    private UpdateApkManger(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(VersionCheckBody body, IVersionCheckView view) {
        // Stays 0 when the package info can't be read, so any server version above 0 counts as
        // newer.
        int installed = 0;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        // A null body, or a version equal to or below the installed one, means no update: server
        // 120 against installed 120 gives onUpdateCheckNoNeed.
        if (body != null && body.getVersion() > installed) {
            // The view hears of the update before the dialog shows, whatever the user then picks.
            view.onUpdateCheckSuccess();
            showUpdateDialog(body, view);
        } else {
            view.onUpdateCheckNoNeed();
        }
    }

    private void showUpdateDialog(VersionCheckBody body, IVersionCheckView view) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(body.getContent())
                .setPositiveButton("立即更新", (d, which) -> {
                    // The accepted version is stored before the download starts, so it stays even
                    // if the download fails.
                    SpUtil.put(BaseSPKey.VERSION_USER_CLICKED, body.getVersion());
                    download(body, view);
                })
                .setNegativeButton("以后再说", (d, which) -> {
                    // The stored key depends on the release kind: a gray release stores its
                    // version number, and any other release stores its operate count.
                    if (body.isVersionGray()) {
                        SpUtil.put(BaseSPKey.VERSION_IGNORE_GRAY, body.getVersion());
                    } else {
                        SpUtil.put(BaseSPKey.VERSION_IGNORE_OPERATE, body.getOperateCountLong());
                    }
                })
                .create();
        DialogManager.showDialog(activity, dialog);
    }

    /** Downloads the APK into the cache's update folder, then opens the installer. */
    private void download(VersionCheckBody body, IVersionCheckView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The version is part of the file name, so version 120 becomes update/app_120.apk in the
        // cache folder, and the same version overwrites its earlier file.
        final File file = new File(new File(activity.getCacheDir(), "update"), "app_" + body.getVersion() + ".apk");
        new Thread(() -> {
            boolean ok = false;
            // execute blocks, which is why this runs off the main thread. try-with-resources
            // closes the response on every path.
            try (Response response = HttpConnector.InstanceHolder.INSTANCE.newCall(new Request.Builder().url(body.getUrl()).build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // The update folder may not exist yet, so it is created before the file is
                    // opened.
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // With an 8192-byte buffer, read returns at least one byte or -1 at the
                        // end of the stream, so the loop ends only at the end of the stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    ok = true;
                }
            } catch (Exception e) {
                // Any exception, including a failed write, is reported as a failed download.
                ok = false;
            }
            // Copied into a final local because the lambda posted to the main thread can only read
            // final values.
            final boolean done = ok;
            // Install and the view's failure callback both run on the main thread; the lambda
            // keeps the view until then.
            main.post(() -> {
                if (done) {
                    install(file);
                } else {
                    view.onUpdateDownloadFailed();
                }
            });
        }).start();
    }

    private void install(File file) {
        // Hands the downloaded file's path to the framework's install helper with the activity.
        com.norvarel.framework.core.utils.AppUtil.install(activity, file.getPath());
    }

    public static class Builder {

        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public UpdateApkManger build() {
            return new UpdateApkManger(activity);
        }
    }
}
