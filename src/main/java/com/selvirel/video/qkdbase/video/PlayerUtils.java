package com.selvirel.video.qkdbase.video;

import android.widget.TextView;
import android.view.View;
import android.content.Context;
import android.text.TextUtils;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Player helpers.
 */
public class PlayerUtils {

    /** The first resource of the video that has a url; null when there is none. */
    public static VideoModel.VideoRes selectVideoInfo(VideoModel videoInfo) {
        if (videoInfo == null) {
            return null;
        }
        List<VideoModel.VideoRes> resources = videoInfo.getResources();
        if (resources == null) {
            return null;
        }
        for (VideoModel.VideoRes res : resources) {
            if (res != null && !TextUtils.isEmpty(res.getUrl())) {
                return res;
            }
        }
        return null;
    }

    /** The list answers carry no algorithm id, so the report sends an empty one. */
    public static String getAlgorithmId(VideoItemModel item) {
        return "";
    }

    /** The play report's extra field: the item and how it was played, as JSON. */
    public static String buildPlayReportExtra(VideoItemModel item, String isAuto, String from, String position, String isContinuePlay, String pvId) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("item_type", item.getItemType());
            extra.put("is_auto", isAuto);
            extra.put("from", from);
            extra.put("position", position);
            extra.put("is_continue_play", isContinuePlay);
            if (pvId != null) {
                extra.put("pv_id", pvId);
            }
        } catch (JSONException ignore) {
        }
        return extra.toString();
    }

    /** Whether the video has been saved on the device for offline play. */
    public static boolean hasOfflineCache(VideoItemModel item) {
        return item != null && !TextUtils.isEmpty(item.getOfflineCachePath());
    }

    /** Shows a video's title in a list cell. */
    public static void showListTitle(Context context, TextView titleView, boolean isAlbum, String tag, String episode, String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The icon beside a count stays shown with it. */
    public static void syncIconVisibility(TextView countView, View iconView) {
        if (countView != null && iconView != null) {
            iconView.setVisibility(countView.getVisibility());
        }
    }

    /** A video taller than wide fills the frame. */
    public static boolean isVerticalVideo(VideoModel.VideoRes res) {
        return res != null && res.getHeight() > res.getWidth();
    }

    /** Whether a list's inline player is shown full screen; the list players here play only in their cells. */
    public static boolean isFullScreen() {
        return false;
    }
}
