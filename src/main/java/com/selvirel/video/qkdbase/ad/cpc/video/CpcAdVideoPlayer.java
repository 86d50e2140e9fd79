/*
 * Implements ICpcAdVideoPlayer with an empty release method, so releasing has no effect.
 */
package com.selvirel.video.qkdbase.ad.cpc.video;

public class CpcAdVideoPlayer implements ICpcAdVideoPlayer {

    @Override
    public void release() {

    }
}
