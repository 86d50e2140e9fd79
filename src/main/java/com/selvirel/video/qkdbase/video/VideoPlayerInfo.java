package com.selvirel.video.qkdbase.video;

import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoModel;

/**
 * What the player needs of one list item: the url of the resource PlayerUtils picks, its size and p2p type.
 */
public class VideoPlayerInfo {
    public String url;
    public String size;
    public int p2pType;
    public int index;

    public static VideoPlayerInfo newInstance(VideoItemModel item) {
        return newInstance(item, 0);
    }

    public static VideoPlayerInfo newInstance(VideoItemModel item, int index) {
        VideoPlayerInfo info = new VideoPlayerInfo();
        info.index = index;
        VideoModel.VideoRes res = PlayerUtils.selectVideoInfo(item.getVideoInfo());
        if (res != null) {
            info.url = res.getUrl();
            info.size = res.getSize();
        } else {
            info.url = item.getUrl();
        }
        return info;
    }
}
