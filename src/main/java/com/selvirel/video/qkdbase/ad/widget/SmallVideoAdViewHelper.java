package com.selvirel.video.qkdbase.ad.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds the page of a small-video ad.
 */
public class SmallVideoAdViewHelper extends RecyclerView.ViewHolder {

    public SmallVideoAdViewHelper(View itemView) {
        super(itemView);
    }

    /** No ad video is played in this build, so no video view has been added to take out. */
    public void removeVideoView() {
    }
}
