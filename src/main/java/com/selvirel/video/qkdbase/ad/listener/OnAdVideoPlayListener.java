package com.selvirel.video.qkdbase.ad.listener;

/**
 * Listener handed to the ad managers; no ad network is set up in this build, so none calls it back.
 */
public interface OnAdVideoPlayListener {
}
