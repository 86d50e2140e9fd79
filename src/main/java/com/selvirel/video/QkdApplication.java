package com.selvirel.video;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The manifest's Application: creates the app's delegate QkdApplicationLike and forwards its
 * lifecycle to it (the work of the hot-patch loader on a device).
 */
public class QkdApplication extends Application {

    private QkdApplicationLike applicationLike;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationLike = new QkdApplicationLike(this, 0, false, SystemClock.elapsedRealtime(), System.currentTimeMillis(), new Intent());
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }
}
