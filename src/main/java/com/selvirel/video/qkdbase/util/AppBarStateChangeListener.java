/*
 * Turns each app bar offset change into a collapse fraction, passed on every call, and into an
 * expanded, collapsed or in-between state, reported only when it differs from the last one.
 */
package com.selvirel.video.qkdbase.util;

import android.support.design.widget.AppBarLayout;

/**
 * Turns an app bar's offset into a collapse fraction (0 expanded, 1 collapsed) and a state that
 * is reported when it changes.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        // A zero scroll range gives 0 instead of dividing by zero; with range 300 and offset -150
        // the fraction is 0.5.
        onOffsetPercentChanged(range == 0 ? 0f : Math.abs(verticalOffset) / (float) range);
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= range) {
            state = State.COLLAPSED;
        } else {
            state = State.IDLE;
        }
        // The state starts at IDLE, so a first in-between offset reports no change.
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onOffsetPercentChanged(float offset);

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
