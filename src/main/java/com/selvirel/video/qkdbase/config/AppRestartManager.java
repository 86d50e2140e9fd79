package com.selvirel.video.qkdbase.config;

import android.content.Context;

import com.selvirel.util.ContextUtil;

/**
 * Remembers why the process is about to end, so that its next start can tell (0: the server
 * environment was switched).
 */
public class AppRestartManager {

    private static final String PREFS = "app_restart";
    private static final String KEY_FLAG = "restart_flag";
    private static final AppRestartManager INSTANCE = new AppRestartManager();

    public static AppRestartManager getInstance() {
        return INSTANCE;
    }

    public void setRestartFlag(int flag) {
        Context context = ContextUtil.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_FLAG, flag).commit();
        }
    }
}
