package com.selvirel.video.qkduser.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's collected items, kept while the "Me" tab lives.
 */
public class CacheCollectListUtil {

    private static final List<Object> COLLECT_LIST = new ArrayList<>();

    public static synchronized void clear() {
        COLLECT_LIST.clear();
    }
}
