package com.selvirel.video.qkdbase.video;

import android.text.TextUtils;

import com.selvirel.sdk.video.model.VideoModel;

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
}
