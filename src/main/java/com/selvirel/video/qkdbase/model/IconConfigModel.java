/*
 * Stores the launcher icon state as one JSON string in SpUtil under a key the caller gives.
 * getModelFromSp reads it back, and saveModelToSp writes it. A missing or unparsable entry gives
 * defaults with icon "0", no changes allowed and no interval. A change is recorded with
 * setLocalIcon, setLastChangeIconTimeStamp and increaseUsedAmount, and lasts only after
 * saveModelToSp.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvirel.util.SpUtil;

/**
 * Launcher icon config: the server's icon id, the local one, how often it may change.
 */
public class IconConfigModel {

    private String serverIcon = "0";
    private String localIcon = "0";
    private String[] icons = {"0"};
    private int maxAmount;
    private int usedAmount;
    private long intervalMs;
    private long lastChangeIconTimeStamp;

    /**
     * Any Gson failure is swallowed, and a default model is returned instead of null.
     */
    public static IconConfigModel getModelFromSp(String key) {
        String json = SpUtil.get(key, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                IconConfigModel model = new Gson().fromJson(json, IconConfigModel.class);
                if (model != null) {
                    return model;
                }
            } catch (Exception ignored) {
            }
        }
        return new IconConfigModel();
    }

    public static boolean isIconIdLegal(String id) {
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id);
    }

    public static String getAppLauncherIcon() {
        return getModelFromSp("key_icon_config").getLocalIcon();
    }

    public void saveModelToSp(String key) {
        SpUtil.put(key, new Gson().toJson(this));
    }

    public String getServerIcon() { return serverIcon; }
    public String getLocalIcon() { return localIcon; }
    public void setLocalIcon(String localIcon) { this.localIcon = localIcon; }
    public void setLastChangeIconTimeStamp(long ts) { this.lastChangeIconTimeStamp = ts; }
    public void increaseUsedAmount() { usedAmount++; }

    /**
     * maxAmount is 0 when the JSON lacks it, so this is already true and no change is allowed.
     */
    public boolean isChangeAmountExceedLimit() {
        return usedAmount >= maxAmount;
    }

    /**
     * With intervalMs and the stamp both 0 this is true at once; with an interval of 3600000 it
     * becomes true one hour after the stamp.
     */
    public boolean isIconOverdue() {
        return System.currentTimeMillis() - lastChangeIconTimeStamp >= intervalMs;
    }

    /**
     * Cycles to the entry after localIcon: with icons {"0","1","2"} and localIcon "2", index
     * (2+1)%3 wraps to "0". A localIcon not in the list gives icons[0], and a null or empty list
     * keeps localIcon.
     */
    public String getNextIconIndex() {
        if (icons == null || icons.length == 0) {
            return localIcon;
        }
        for (int i = 0; i < icons.length; i++) {
            if (TextUtils.equals(icons[i], localIcon)) {
                return icons[(i + 1) % icons.length];
            }
        }
        return icons[0];
    }
}
