/*
 * Keeps guest counters for docs and likes in static memory, backed by SpUtil. Call load() first to
 * read stored values, which default to 0; the add methods change only the in-memory counts, so
 * save() must run before they persist.
 */
package com.selvirel.video.social.commom;

import com.selvirel.util.SpUtil;

/**
 * 游客登录信息
 */
public class GuestConfigUtil {

    private static final String DOCS_COUNT_KEY = "key_guest_docs_count";
    private static final String LIKE_COUNT_KEY = "key_guest_like_count";

    private static int docsCount;
    private static int likeCount;

    public static void load() {
        docsCount = SpUtil.get(DOCS_COUNT_KEY, 0);
        likeCount = SpUtil.get(LIKE_COUNT_KEY, 0);
    }

    /**
     * Increments only the in-memory value; nothing is stored until save().
     */
    public static void addDocsCount() {
        docsCount++;
    }

    public static void addLikeCount() {
        likeCount++;
    }

    public static int getDocsCount() {
        return docsCount;
    }

    public static int getLikeCount() {
        return likeCount;
    }

    public static void save() {
        SpUtil.put(DOCS_COUNT_KEY, docsCount);
        SpUtil.put(LIKE_COUNT_KEY, likeCount);
    }
}
