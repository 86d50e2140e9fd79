package com.selvirel.video.qkdbase.util;

import android.app.Activity;

/**
 * Server operation notices on the main screen; none are configured here.
 */
public class OperationNotifyManager {

    private static final OperationNotifyManager INSTANCE = new OperationNotifyManager();

    public static OperationNotifyManager getInstance() {
        return INSTANCE;
    }

    public void check(Activity activity) {
    }
}
