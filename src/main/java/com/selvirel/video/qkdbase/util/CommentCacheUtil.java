package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.CommentItemModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments the member has just sent, kept per place until the list is loaded again. A comment sent while a
 * place shows a list belongs to that list (its video, or for replies its comment); when that list's first
 * page is loaded again, the comments the server does not return yet are put on top of it, and the ones it
 * returns are forgotten.
 */
public class CommentCacheUtil {

    public enum CacheFrom {
        SMALL_VIDEO, VIDEO, VIDEO_REPLY, SMALL_VIDEO_REPLY, SOCIAL
    }

    private static final CommentCacheUtil INSTANCE = new CommentCacheUtil();
    private final Map<CacheFrom, List<CommentItemModel>> cache = new EnumMap<>(CacheFrom.class);
    /** The list each place shows now (video id, or comment id for replies), and the list of each kept comment. */
    private final Map<CacheFrom, String> shownKeys = new EnumMap<>(CacheFrom.class);
    private final Map<CommentItemModel, String> keys = new IdentityHashMap<>();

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
        keys.put(model, shownKeys.get(from));
    }

    /**
     * A page of the list of videoId (or, for replies, of commentId) was loaded at this place. On the first
     * page the kept comments of that list that the page lacks go on top of it (after a first row that is
     * the comment itself, for replies).
     */
    public synchronized void mergeCached(CacheFrom from, List<CommentItemModel> list, int page, String videoId, String commentId) {
        if (from == null || list == null) {
            return;
        }
        String key = TextUtils.isEmpty(commentId) ? videoId : commentId;
        shownKeys.put(from, key);
        List<CommentItemModel> kept = cache.get(from);
        if (page > 1 || kept == null || key == null) {
            return;
        }
        int at = !list.isEmpty() && !TextUtils.isEmpty(commentId) && commentId.equals(list.get(0).getId()) ? 1 : 0;
        // oldest first, so that the newest ends on top
        for (int i = kept.size() - 1; i >= 0; i--) {
            CommentItemModel model = kept.get(i);
            if (!key.equals(keys.get(model))) {
                continue;
            }
            if (contains(list, model.getId())) {
                kept.remove(i);
                keys.remove(model);
            } else {
                list.add(Math.min(at, list.size()), model);
            }
        }
    }

    private static boolean contains(List<CommentItemModel> list, String id) {
        for (CommentItemModel item : list) {
            if (item != null && id != null && id.equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The kept comments of one list, newest first: parentId null gives those on the video's list,
     * else the replies kept for that comment. A comment belongs to the list its place showed when
     * it was sent.
     */
    public synchronized List<CommentItemModel> getComments(CacheFrom from, String videoId, String parentId) {
        List<CommentItemModel> result = new ArrayList<>();
        List<CommentItemModel> kept = cache.get(from);
        String key = TextUtils.isEmpty(parentId) ? videoId : parentId;
        if (kept == null || key == null) {
            return result;
        }
        for (CommentItemModel model : kept) {
            if (key.equals(keys.get(model))) {
                result.add(model);
            }
        }
        return result;
    }

    /** Forgets every kept comment of every place. */
    public synchronized void clear() {
        cache.clear();
        keys.clear();
        shownKeys.clear();
    }
}
