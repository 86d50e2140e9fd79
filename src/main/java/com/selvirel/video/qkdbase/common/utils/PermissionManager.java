package com.selvirel.video.qkdbase.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions and hands the result to a listener.
 */
public class PermissionManager {

    public interface OnPermissionListener {
        void onGranted();

        void onDenied();
    }

    private static final int REQUEST_CODE = 0x51;
    private final Activity activity;
    private OnPermissionListener listener;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void request(String[] permissions, OnPermissionListener listener) {
        this.listener = listener;
        boolean granted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean showSettingDialog, boolean finishOnDenied) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.onGranted();
        } else {
            listener.onDenied();
        }
    }
}
