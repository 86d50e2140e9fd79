/*
 * An Android started service. onStartCommand passes each delivered intent to handleIntent, whose
 * body is empty, and then returns the restart mode chosen by the base Service.
 */
package com.selvirel.video.qkdbase.ad.pangolin.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts a sticky service the intent can be null, and handleIntent
        // receives it as is.
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
    }

    private void cancelNotification(long id) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        notificationManager.cancel((int) id);
    }
}
