package com.selvirel.video.qkdbase.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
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
    private Fragment fragment;
    private int requestCode = REQUEST_CODE;
    private OnPermissionListener listener;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /** Asks through the fragment, which then hands its onRequestPermissionsResult here. */
    public PermissionManager(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    public void requestPermissions(String[] permissions, int requestCode, OnPermissionListener listener) {
        this.requestCode = requestCode;
        request(permissions, listener);
    }

    /** The app's page of the system settings, where a denied permission can be granted. */
    public static void openSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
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
        } else if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean showSettingDialog, boolean finishOnDenied) {
        if (requestCode != this.requestCode || listener == null) {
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
            if (showSettingDialog) {
                showPermissionDialog(activity);
            }
            if (finishOnDenied && activity != null) {
                activity.finish();
            }
        }
    }

    /** Tells that a permission was denied and offers the app's settings page, where it can be granted. */
    public static void showPermissionDialog(Activity activity) {
        showDeniedDialog(activity, "权限被拒绝，请在设置中开启存储权限");
    }

    /** Tells that recording needs the microphone and offers the settings page. */
    public static void showRecordDeniedDialog(Context context) {
        showDeniedDialog(context, "发送语音需要录音权限，请在设置中开启");
    }

    /** Tells that sharing needs the storage permission and offers the settings page. */
    public static void showStorageDeniedDialog(Context context) {
        showDeniedDialog(context, "分享需要存储权限，请在设置中开启");
    }

    private static void showDeniedDialog(final Context context, String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new android.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> openSettings(context))
                .show();
    }
}
