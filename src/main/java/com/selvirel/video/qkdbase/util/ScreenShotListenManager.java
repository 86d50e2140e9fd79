/*
 * Registers a main-thread observer on external images and passes each new image that looks like a
 * screenshot to the listener. An image counts as a screenshot when its uri, or failing that its
 * display name read from the media store, contains screenshot in any letter case. Events arrive
 * only after startListen; stopListen unregisters the observer and drops the listener.
 * handleScreenShot forwards the uri as path text only in mode 1.
 */
package com.selvirel.video.qkdbase.util;

import android.content.Context;
import android.database.Cursor;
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
        // The application context is kept, so the manager does not hold an activity.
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
                // The listener is read at each change, so a listener set after startListen still
                // receives events.
                if (listener != null && uri != null && isScreenShot(uri)) {
                    listener.onScreenShot(uri);
                }
            }
        };
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    private boolean isScreenShot(Uri uri) {
        if (uri.toString().toLowerCase().contains("screenshot")) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                return name != null && name.toLowerCase().contains("screenshot");
            }
        } catch (SecurityException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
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
