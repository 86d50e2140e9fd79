package com.selvirel.video.qkdbase.util;

import com.selvirel.sdk.video.model.CommentItemModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Comments the member has just sent, kept per place until the list is loaded again. */
public class CommentCacheUtil {

    public enum CacheFrom {
        SMALL_VIDEO,
        SOCIAL
    }

    private static final CommentCacheUtil INSTANCE = new CommentCacheUtil();
    private final Map<CacheFrom, List<CommentItemModel>> cache = new EnumMap<>(CacheFrom.class);

    public static CommentCacheUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void addComment(CacheFrom from, CommentItemModel model) {
        if (from == null || model == null) {
            return;
        }
        List<CommentItemModel> list = cache.get(from);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(from, list);
        }
        list.add(0, model);
    }
}
