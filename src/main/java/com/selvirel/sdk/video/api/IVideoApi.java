package com.selvirel.sdk.video.api;

import com.selvirel.sdk.network.EMRequest;

/**
 * 视频接口
 */
public interface IVideoApi {

    /**
     * Each method starts an asynchronous call and returns at once. The outcome is posted later as
     * an event tagged with the returned request's id.
     */
    EMRequest fetchRecommend(int page, int totalPage, int op, final String lastVideoId);

    EMRequest reportVideoView(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String videoExtend);

    EMRequest getVideoDetail(String videoId, int from);

    /**
     * 上报阅读
     *
     * @param videoId
     * @param videoExtend
     * @return
     */
    EMRequest reportVideoRead(String videoId, String videoExtend);

    /**
     * 推荐列表
     *
     * @param videoId
     * @param page
     * @return
     */
    EMRequest fetchInnerRecommend(String videoId, int page);

    /**
     * 上传视频接口
     * @param filePath
     * @param categoryKey
     * @return
     */
    EMRequest uploadVideo(String filePath, String categoryKey);

    /** Deletes one of the member's own videos; the answer comes as VideoEvent DELETE_TYPE. */
    EMRequest deleteVideo(String videoId);
}
