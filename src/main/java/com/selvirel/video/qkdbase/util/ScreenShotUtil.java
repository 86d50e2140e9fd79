package com.selvirel.video.qkdbase.util;

/**
 * The page on screen, for screenshot handling.
 */
public class ScreenShotUtil {

    public enum Page {
        HOME, SOCIAL, CHAT, PERSON, LIVE, VIDEO_DETAIL, SMALL_VIDEO_FEED
    }

    private static final ScreenShotUtil INSTANCE = new ScreenShotUtil();
    private Page page;
    /** The screen y below a tab page's top tabs, where its content starts. */
    private int topOffset;

    public static ScreenShotUtil getInstance() {
        return INSTANCE;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }
}
