/*
 * Static helpers for image loading: thread checks that compare the current Looper with the main
 * one, a connectivity test, and a test of whether a resource id resolves to a color value.
 */
package com.norvarel.qukan.ui.imageloader.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.TypedValue;

public class ImageLoaderUtils {
    public static boolean isMainThread() {
        // A thread without a Looper has a null myLooper(), so it counts as a background thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isBackgroundThread() {
        return !isMainThread();
    }

    public static void checkBackgroundThread() {
        if (!isBackgroundThread()) {
            // Throws on the main thread; checkMainThread is the mirror case.
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ConnectivityManager connManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connManager == null) {
                return false;
            }

            NetworkInfo aNet = connManager.getActiveNetworkInfo();

            // A null active network means no connection; otherwise it must be both available and
            // connected or connecting.
            return aNet != null && aNet.isAvailable() && aNet.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isColorResource(Context context, int res) {
        // Ids of zero or below are rejected without a lookup.
        if (res <= 0) {
            return false;
        }

        TypedValue value = new TypedValue();
        try {
            // resolveRefs true follows references, so an alias to a color still counts; an unknown
            // id throws and the method returns false.
            context.getResources().getValue(res, value, true);
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }

        return false;
    }
}
