/*
 * Vibrates once for 300 ms, and does nothing when there is no context, no vibrator service or no
 * vibrator hardware.
 */
package com.selvirel.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * A short vibration (the match notice).
 */
public class VibrateUtil {

    private static final long DURATION = 300;

    public static void vibrate(Context context) {
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // API 26 and up takes a one-shot VibrationEffect at the default amplitude; older releases
        // accept only a duration.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(DURATION);
        }
    }
}
