/*
 * Event pairing a menu type with a badge count; newInstance fills both fields, and an instance
 * made by the implicit constructor reads 0 for each.
 */
package com.selvirel.video.qkdbase.event;

public class SocialMenuBadgeEvent {

    private int mMenuType;
    private int mBadgeCount;

    public static SocialMenuBadgeEvent newInstance(int menuType, int badgeCount) {
        SocialMenuBadgeEvent event = new SocialMenuBadgeEvent();
        event.mMenuType = menuType;
        event.mBadgeCount = badgeCount;
        return event;
    }

    public int getmMenuType() {
        return mMenuType;
    }

    public int getmBadgeCount() {
        return mBadgeCount;
    }
}
