package com.selvirel.share;

import java.util.ArrayList;

/**
 * The items of the share panel. Share targets: 1 WeChat, 2 WeChat moments, 3 QQ, 4 QQ zone. Actions the page
 * handles itself (ISocialShareView.onShareResult): 5 copy link, 7 not interested, 8 report, 9 collect, 10 like,
 * 11 delete, 12 appeal.
 */
public class SocialUtils {
    public static final int WECHAT = 1;
    public static final int MOMENTS = 2;
    public static final int QQ = 3;
    public static final int QZONE = 4;
    public static final int COPY_LINK = 5;
    public static final int DISLIKE = 7;
    public static final int REPORT = 8;
    public static final int COLLECT = 9;
    public static final int LIKE = 10;
    public static final int DELETE = 11;
    public static final int APPEAL = 12;

    /** The feed's panel: the four targets and copy link. */
    public static ArrayList<Integer> getSharePlatforms() {
        ArrayList<Integer> items = new ArrayList<>();
        items.add(WECHAT);
        items.add(MOMENTS);
        items.add(QQ);
        items.add(QZONE);
        items.add(COPY_LINK);
        return items;
    }

    public static ArrayList<Integer> getShareIcons() {
        return getSharePlatforms();
    }

    /** The video page's panel: the feed's items, then like, collect, not interested and report; delete and appeal for one's own video. */
    public static ArrayList<Integer> getMoreShareItems(boolean isOwner) {
        ArrayList<Integer> items = getSharePlatforms();
        items.add(LIKE);
        items.add(COLLECT);
        items.add(DISLIKE);
        items.add(REPORT);
        if (isOwner) {
            items.add(DELETE);
            items.add(APPEAL);
        }
        return items;
    }
}
