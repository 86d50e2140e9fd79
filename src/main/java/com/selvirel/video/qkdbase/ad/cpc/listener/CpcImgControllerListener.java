package com.selvirel.video.qkdbase.ad.cpc.listener;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * Listens to an ad picture's load (onFinalImageSet / onFailure).
 */
public class CpcImgControllerListener extends BaseControllerListener<Object> {
}
