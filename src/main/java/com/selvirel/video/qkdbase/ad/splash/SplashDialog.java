package com.selvirel.video.qkdbase.ad.splash;

import android.app.Activity;
import android.app.Dialog;

/**
 * The full-screen window of the splash ad.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(false);
    }
}
