package com.selvirel.sdk.config;

import com.selvirel.sdk.config.model.AbTestConfig;
import com.selvirel.sdk.config.model.ColdStartModel;

/**
 * The experiment flags of the last cold-start config; the AbTestConfig defaults until one arrives.
 */
public class AbTestManager {
    private static volatile AbTestManager instance;
    private volatile AbTestConfig config = new AbTestConfig();

    public static AbTestManager getInstance() {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager();
                }
            }
        }
        return instance;
    }

    /** Takes the flags of a cold-start answer; an answer without them keeps the current ones. */
    public void update(ColdStartModel model) {
        if (model != null && model.getAbTestConfig() != null) {
            config = model.getAbTestConfig();
        }
    }

    public AbTestConfig getConfig() {
        return config;
    }

    public int getBackUpCount() {
        return config.getDomainBackUpCount();
    }

    public int getImShowDistance() {
        return config.getImShowDistance();
    }

    public int getImSendWithoutLogin() {
        return config.getImSendMsgWithoutLogin();
    }

    public int getImKeyEnable() {
        return config.getIsImKeyDialog();
    }
}
