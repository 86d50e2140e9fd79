package com.selvirel.video.qkdbase.ad.cpc.video;

/**
 * The player of a CPC video ad.
 */
public interface ICpcAdVideoPlayer {

    void release();
}
