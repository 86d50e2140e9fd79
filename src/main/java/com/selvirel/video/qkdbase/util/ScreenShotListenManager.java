package com.selvirel.video.qkdbase.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new screenshots and tells the listener.
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onScreenShot(Uri uri);

        void onScreenShotPath(String path);
    }

    private final Context context;
    private OnScreenShotListener listener;
    private ContentObserver observer;

    private ScreenShotListenManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (listener != null && uri != null && uri.toString().toLowerCase().contains("screenshot")) {
                    listener.onScreenShot(uri);
                }
            }
        };
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        listener = null;
    }

    /** mode 1: storage access granted, 2: not. */
    public void handleScreenShot(Uri uri, int mode) {
        if (listener != null && mode == 1) {
            listener.onScreenShotPath(uri.toString());
        }
    }
}
