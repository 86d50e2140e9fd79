/*
 * Keeps static, process-wide caches for video screens. These are a set of exposed item keys,
 * counters by key and by flag, lists of feed, offline and plaza videos, and a play history with a
 * cursor for moving back and forward. Each collection is created on first use, so the list getters
 * never return null. All state is static and unsynchronized.
 */
package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheVideoListUtil {

    /**
     * 小视频列表标识
     */
    public static final String SMALL_VIDEO_LIST = "smallVideoList";

    /**
     * 离线视频标识
     */
    public static final String OFFLINE_VIDEO = "offlineVide";

    /**
     * 广场列表标识
     */
    public static final String PLAZA = "plaza";

    /**
     * 作者列表标识
     */
    public static final String AUTHOR_LIST = "author_list";

    public static final String LDD_SMALL_VIDEO = "ldd_small_video";

    public static final String LDD_HOME_LIKE_VIDEO = "ldd_home_like_video";

    /**
     * Used as a set: only the keys matter, and each value stored is null.
     */
    private static Map<String, Object> exposedKeys;

    /**
     * 记录已曝光的条目
     */
    public static void markExposed(boolean isNewsList, String tabId, String item) {
        // The key is the flag, tab id and item joined as text, so true, "12", "ab" gives
        // "true12ab". A null tabId or item adds the text "null".
        String key = isNewsList + tabId + item;
        if (exposedKeys == null) {
            exposedKeys = new HashMap<>(256);
        }
        exposedKeys.put(key, null);
    }

    public static boolean isExposed(boolean isNewsList, String tabId, String item) {
        String key = isNewsList + tabId + item;
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (exposedKeys == null || exposedKeys.size() == 0) {
            return false;
        }
        return exposedKeys.containsKey(key);
    }

    private static boolean enabled = false;

    /**
     * 小视频计数
     */
    private static int smallVideoCount = 0;

    /**
     * 标记为true时的计数
     */
    private static int firstCount = 0;

    /**
     * 标记为false时的计数
     */
    private static int secondCount = 0;

    private static List<VideoItemModel> feedVideos;

    private static List<VideoItemModel> offlineVideos;

    private static List<VideoItemModel> playHistory;

    /**
     * The value -1 means nothing has been pushed yet. pushPlayHistory moves the cursor to the last
     * entry, and previousVideo and nextVideo step it by one.
     */
    private static int playIndex = -1;

    /**
     * 对特定类型计数
     *
     * @param key 类型
     */
    public static void incrementCount(String key) {
        int currentCount = getCount(key);
        // getCount runs first and creates the map if needed. A missing key counts as 0, so the
        // first call for a key stores 1.
        counts.put(key, currentCount + 1);
    }

    /**
     * 获取特定类型对应的计数
     *
     * @param key 类型
     * @return 对应的计数
     */
    public static int getCount(String key) {
        if (counts == null) {
            counts = new HashMap<>();
        }
        // containsKey is checked before unboxing, because get on a missing key returns null.
        return counts.containsKey(key) ? counts.get(key) : 0;
    }

    /**
     * Returns the cached list itself, created empty on the first call. Callers fill and change it
     * directly.
     */
    public static List<VideoItemModel> getFeedVideos() {
        if (feedVideos == null) {
            feedVideos = new ArrayList<>();
        }
        return feedVideos;
    }

    public static List<VideoItemModel> getOfflineVideos() {
        if (offlineVideos == null) {
            offlineVideos = new ArrayList<>();
        }
        return offlineVideos;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 小视频计数
     */
    public static void incrementSmallVideoCount() {
        smallVideoCount++;
    }

    /**
     * 按标记计数
     */
    public static void incrementCountByFlag(boolean listFlag) {
        // true adds to firstCount and false adds to secondCount, and getCountByFlag reads them
        // back with the same flag.
        if (listFlag) {
            firstCount++;
        } else {
            secondCount++;
        }
    }

    /**
     * 广场列表计数
     *
     * @return 计数
     */
    public static int getPlazaCount() {
        return plazaCount;
    }

    /**
     * 按标记获取计数
     *
     * @param listFlag 标记
     * @return listFlag 为true时返回第一个计数，否则返回第二个计数
     */
    public static int getCountByFlag(boolean listFlag) {
        if (listFlag) {
            return firstCount;
        }
        return secondCount;
    }

    public static int getSmallVideoCount() {
        return smallVideoCount;
    }

    /**
     * 按标记的计数重置
     */
    public static void resetFlagCounts() {
        firstCount = 0;
        secondCount = 0;
    }

    public static void resetSmallVideoCount() {
        smallVideoCount = 0;
    }

    /**
     * 记录播放的视频
     *
     * @param vide 要记录的视频
     */
    public static void pushPlayHistory(VideoItemModel vide) {
        if (playHistory == null) {
            playHistory = new ArrayList<>();
        }
        // The index moves to the newly appended entry. For example, size 3 at any index
        // becomes size 4 at index 3.
        playHistory.add(vide);
        // The cursor moves to the new last entry wherever it was. For example, size 3 becomes size
        // 4 with the cursor at 3, so nextVideo has nothing further to return.
        playIndex = playHistory.size() - 1;
    }

    /**
     * @return 上一个播放的历史
     */
    public static VideoItemModel previousVideo() {
        // If ListUtils.isValidIndex rejects the earlier index, this returns null and leaves the
        // cursor unchanged. Otherwise it steps back one entry and returns it.
        if (ListUtils.isValidIndex(playIndex - 1, playHistory)) {
            playIndex--;
            return playHistory.get(playIndex);
        }
        return null;
    }

    /**
     * @return 下一个播放的历史
     */
    public static VideoItemModel nextVideo() {
        // Works like previousVideo in the other direction: the cursor moves only when the next
        // index passes ListUtils.isValidIndex.
        if (ListUtils.isValidIndex(playIndex + 1, playHistory)) {
            playIndex++;
            return playHistory.get(playIndex);
        }
        return null;
    }

    /**
     * 播放历史是否为空
     */
    public static boolean isHistoryEmpty() {
        return playHistory == null || playHistory.size() == 0;
    }

    /**
     * 当前已经是第一个播放的了
     */
    public static boolean isAtHistoryStart() {
        // The cursor is -1 before any push and 0 at the first entry, and both count as the start.
        return playIndex == 0 || playIndex == -1;
    }

    /**
     * 广场列表视频缓存
     */
    private static List<VideoItemModel> plazaVideos;
    private static int plazaCount = 0;

    public static void addPlazaVideos(List<VideoItemModel> videos) {
        if (plazaVideos == null) {
            plazaVideos = new ArrayList<>();
        }
        // Appends without removing duplicates. videos must be non-null, because addAll rejects
        // null.
        plazaVideos.addAll(videos);
    }


    public static void setPlazaVideos(List<VideoItemModel> videos) {
        if (plazaVideos == null) {
            plazaVideos = new ArrayList<>();
        }
        // Clears the cached list and copies into it, so the caller's list is not kept. A list
        // obtained earlier from getPlazaVideos sees the change, since it is the same object.
        plazaVideos.clear();
        plazaVideos.addAll(videos);
    }

    public static List<VideoItemModel> getPlazaVideos() {
        if (plazaVideos == null) {
            plazaVideos = new ArrayList<>();
        }
        // Returns the cached list itself, so changes made by the caller change the cache.
        return plazaVideos;
    }

    /**
     * 各类型计数记录
     */
    private static Map<String, Integer> counts;
}
