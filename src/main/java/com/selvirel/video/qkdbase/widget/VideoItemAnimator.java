package com.selvirel.video.qkdbase.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The video lists' item animator: the default one, whose add duration and change animations the lists set.
 */
public class VideoItemAnimator extends DefaultItemAnimator {
}
