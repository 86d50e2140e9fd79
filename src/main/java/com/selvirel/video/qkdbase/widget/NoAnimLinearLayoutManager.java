package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager for lists whose rows change in place (a like, a new comment on top): the
 * list it lays out runs no item animations, so a changed row does not flash.
 */
public class NoAnimLinearLayoutManager extends LinearLayoutManager {

    public NoAnimLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.setItemAnimator(null);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
