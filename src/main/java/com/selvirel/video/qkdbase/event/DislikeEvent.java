package com.selvirel.video.qkdbase.event;

import com.selvirel.sdk.video.model.VideoItemModel;

import java.util.List;

public class DislikeEvent {

    private final String videoId;
    private final int from;

    public DislikeEvent(String videoId, int from) {
        this.videoId = videoId;
        this.from = from;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getFrom() {
        return from;
    }

    /** Index of the video with this event's id in the list; -1 when it is not there. */
    public int getVideoPositionInArray(List<VideoItemModel> videos) {
        if (videos == null || videoId == null) {
            return -1;
        }
        for (int i = 0; i < videos.size(); i++) {
            VideoItemModel item = videos.get(i);
            if (item != null && videoId.equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }
}
