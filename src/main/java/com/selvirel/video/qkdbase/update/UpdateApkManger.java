package com.selvirel.video.qkdbase.update;

import android.app.Activity;

import com.selvirel.sdk.config.model.VersionCheckBody;
import com.selvirel.video.qkdbase.view.IVersionCheckView;

/**
 * Compares the server's version with the installed one and tells the view.
 */
public class UpdateApkManger {

    private final Activity activity;

    private UpdateApkManger(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(VersionCheckBody body, IVersionCheckView view) {
        int installed = 0;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        if (body != null && body.getVersion() > installed) {
            view.onUpdateCheckSuccess();
        } else {
            view.onUpdateCheckNoNeed();
        }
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
