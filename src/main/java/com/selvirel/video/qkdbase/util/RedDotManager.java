package com.selvirel.video.qkdbase.util;

/**
 * Red dots and bubbles of the bottom tabs.
 */
public class RedDotManager {

    private static final RedDotManager INSTANCE = new RedDotManager();
    private boolean personDotShown;
    private boolean homeDot;
    private boolean homeBubble;
    private boolean homeTip;

    public static RedDotManager getInstance() {
        return INSTANCE;
    }

    public void updateDots() {
    }

    public void updateBubbles() {
    }

    public void clearPersonDot() {
        personDotShown = false;
    }

    public boolean isPersonDotEnabled() {
        return true;
    }

    public void setPersonDotShown(boolean shown) {
        personDotShown = shown;
    }

    public boolean isPersonDotShown() {
        return personDotShown;
    }

    public void resetHomeDot() {
        homeDot = false;
    }

    public void resetHomeBubble() {
        homeBubble = false;
    }

    public void resetHomeTip() {
        homeTip = false;
    }
}
