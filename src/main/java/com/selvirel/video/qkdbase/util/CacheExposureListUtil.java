package com.selvirel.video.qkdbase.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys are the flag, the tab id length, a colon, the tab id and the item joined as text. For example,
 * true, "12", "ab" gives "true2:12ab". The length keeps triples such as "1","23" and "12","3" apart.
 */
public class CacheExposureListUtil {

    /**
     * 收藏列表对应的缓存key
     */
    public static final String KEY_COLLECT = "collect";
    /**
     * 播放历史缓存key
     */
    public static final String KEY_HISTORY = "history";
    /**
     * 作者视频列表缓存key
     */
    public static final String KEY_AUTHOR_VIDEO_LIST = "author_video_list";
    /**
     * 作者小视频列表缓存key
     */
    public static final String KEY_AUTHOR_SMALL_VIDEO_LIST = "author_small_video_list";
    /**
     * IM 聊天联系人列表key
     */
    public static final String KEY_IM_CONTACT_LIST = "im_contact_list";

    /**
     * IM 聊天消息列表key
     */
    public static final String KEY_IM_MESSAGE_LIST = "im_message_list";

    /**
     * IM 联系人在线直播tab key
     */
    public static final String KEY_IM_CONTACT_LIVE_ONLINE_TAB = "im_contact_live_online_tab";

    /**
     * IM 消息推荐列表key
     */
    public static final String KEY_IM_MESSAGE_LIST_SUGGEST = "im_message_list_suggest";

    private static List<String> exposureKeys = null;

    public static void addExposure(boolean isNewsList, String tabId, String item) {
        String key = isNewsList + String.valueOf(String.valueOf(tabId).length()) + ":" + tabId + item;
        if (exposureKeys == null) {
            exposureKeys = new ArrayList<>();
        }
        // Duplicates are kept, and isExposed scans the list linearly.
        exposureKeys.add(key);
    }

    public static boolean isExposed(boolean isNewsList, String tabId, String item) {
        String key = isNewsList + String.valueOf(String.valueOf(tabId).length()) + ":" + tabId + item;
        // The key is never empty because the boolean text is always present. A null tabId or item
        // becomes "null" in the key.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (exposureKeys == null || exposureKeys.size() == 0) {
            return false;
        }
        for (String exposed : exposureKeys) {
            if (key.equals(exposed)) {
                return true;
            }
        }
        return false;
    }

    public static void clearExposures() {
        exposureKeys = null;
    }
}
