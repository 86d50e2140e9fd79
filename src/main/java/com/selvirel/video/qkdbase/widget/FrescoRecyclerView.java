/*
 * Adds a scroll listener that pauses Fresco's image pipeline while the list is settling after a
 * fling. Any other scroll state resumes the pipeline.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * A RecyclerView of Fresco images that pauses image requests while it is flung and resumes them when it stops.
 */
public class FrescoRecyclerView extends RecyclerView {
    public FrescoRecyclerView(Context context) {
        this(context, null);
    }

    public FrescoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Skips the change until Fresco is initialized, because Fresco.getImagePipeline
                // needs an initialized Fresco.
                if (!Fresco.hasBeenInitialized()) {
                    return;
                }
                // Idle and dragging both resume, so images load while a finger moves the list and
                // once it rests.
                if (newState == SCROLL_STATE_SETTLING) {
                    Fresco.getImagePipeline().pause();
                } else {
                    Fresco.getImagePipeline().resume();
                }
            }
        });
    }
}
