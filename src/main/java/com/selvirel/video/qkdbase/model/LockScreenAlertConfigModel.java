/*
 * Reads the lock-screen config from one fixed SpUtil key, or a default instance when the entry is
 * absent or unparsable. It answers whether the status time is more than one day old or more than
 * seven days old. updateCheckStatusTime writes the model back under the same key.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.util.SpUtil;

/**
 * Lock-screen page config and the last time its state was checked.
 * configStatus 3: sent to the settings; 4: opened.
 */
public class LockScreenAlertConfigModel {

    private static final String KEY = "key_lock_screen_alert_config";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private boolean lockScreenOpen;
    private int configStatus;
    private long statusTime;
    private long checkStatusTime;

    public static LockScreenAlertConfigModel getModelFromSp() {
        String json = SpUtil.get(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                LockScreenAlertConfigModel model = new Gson().fromJson(json, LockScreenAlertConfigModel.class);
                if (model != null) {
                    return model;
                }
            } catch (Exception ignored) {
            }
        }
        return new LockScreenAlertConfigModel();
    }

    public boolean isLockScreenOpen() { return lockScreenOpen; }
    public int getConfigStatus() { return configStatus; }

    public boolean isGotoSettingStatusOverdue() {
        // Strictly more than one day: exactly DAY after statusTime is not yet overdue, and a
        // statusTime of 0 is always overdue.
        return System.currentTimeMillis() - statusTime > DAY;
    }

    public boolean isOpenStatusOverdue() {
        // DAY is a long, so 7 * DAY is computed in long arithmetic and doesn't overflow.
        return System.currentTimeMillis() - statusTime > 7 * DAY;
    }

    public void updateCheckStatusTime() {
        // The whole model is saved, not only this stamp, so a later getModelFromSp returns the
        // other fields as they are in this instance.
        checkStatusTime = System.currentTimeMillis();
        SpUtil.put(KEY, new Gson().toJson(this));
    }
}
