package com.selvirel.video.social.commom;

import com.facebook.drawee.controller.BaseControllerListener;

/**
 * Listens to a picture's load (onFinalImageSet / onFailure).
 */
public class ImgControllerListener extends BaseControllerListener<Object> {
}
