package com.selvirel.video.qkdbase.video;

/**
 * What the players share in one run: whether the mobile-network notice has been shown.
 */
public class PlayerViewManager {

    private static final PlayerViewManager INSTANCE = new PlayerViewManager();

    private boolean mobileTipShown;

    public static PlayerViewManager getInstance() {
        return INSTANCE;
    }

    public boolean isMobileTipShown() {
        return mobileTipShown;
    }

    public void setMobileTipShown(boolean shown) {
        mobileTipShown = shown;
    }
}
