/*
 * A vertical pager that, at an end where overscroll is enabled, lets the page be dragged past the
 * edge at half the finger distance. On release it springs the page back and, after 200 ms, tells a
 * listener if the drag went past one twentieth of the height. onPageScrolled records the resting
 * bounds in normal, which onTouchEvent and animation use to offset and restore the layout.
 * Multi-touch events are dispatched with the intercept block lifted, so this pager can still
 * intercept them.
 */
package com.selvirel.video.qkdbase.widget.viewpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class VideoVerticalViewpager extends VerticalViewPager {
    private Rect normal = new Rect();
    private float downY = 0;
    private int yMove = 0;
    private boolean isMoveBottom;
    private boolean isMoveTop;
    /**
     * Remembers the last disallow request so dispatchTouchEvent can put it back after a
     * multi-touch event.
     */
    private boolean mIsDisallowIntercept = false;
    private OnInterceptListener listener;
    private Runnable scrollCallback;

    public VideoVerticalViewpager(Context context) {
        super(context);
        changeVelocity();
    }

    public VideoVerticalViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeVelocity();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false means child views are never asked whether they can scroll, so every drag
        // goes to the pager.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // Captures the bounds only while normal is still empty, so later overscroll layouts do not
        // overwrite the resting position.
        if (normal.isEmpty() || normal.top - normal.bottom == 0) {
            normal.set(getLeft(), getTop(), getRight(), getBottom());
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A downY of 0 means no drag is being tracked, so the first move becomes the
                // anchor. animation resets it.
                if (downY == 0) {
                    downY = event.getY();
                }
                // For example, down at 500 and finger at 300 gives yMove 100, a positive value for
                // an upward drag.
                yMove = (int) (downY - event.getY()) / 2;
                // Falls through to normal paging unless the drag pushes past an end whose flag is
                // set.
                if (!(isMoveTop && yMove <= 0) && !(isMoveBottom && yMove >= 0))
                    break;
                layout(normal.left, -yMove, normal.right, normal.bottom - yMove);
                return true;
            case MotionEvent.ACTION_UP:
                if (isMoveTop || isMoveBottom) {
                    animation(yMove);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void animation(int move) {
        if (listener != null) {
            // With a height of 1920 the threshold is 96, so a yMove of 100 schedules
            // onBottomScroll.
            if (move > getHeight() / 20) {
                // Cancels any pending notification, so rapid releases fire only the latest one.
                removeCallbacks(scrollCallback);
                scrollCallback = () -> listener.onBottomScroll();
                postDelayed(scrollCallback, 200);
            } else if (move < -getHeight() / 20) {
                removeCallbacks(scrollCallback);
                scrollCallback = () -> listener.onTopScroll();
                postDelayed(scrollCallback, 200);
            }
        }
        downY = 0;
        // The view animates from its current y back to the resting top, while the layout call
        // below restores the bounds at once.
        TranslateAnimation ta = new TranslateAnimation(0, 0, getY(), normal.top);
        ta.setDuration(200);
        startAnimation(ta);
        layout(normal.left, normal.top, normal.right, normal.bottom);
    }

    private void changeVelocity() {
        // Lowers the fling distance and velocity thresholds, so short, slow flicks still change
        // the page.
        mFlingDistance = 2;
        mMinimumVelocity = 5;
    }

    public void setBottomScrollIntercept(boolean intercept) {
        isMoveBottom = intercept;
    }

    public boolean isBottomScrollIntercept() {
        return isMoveBottom;
    }

    public static interface OnInterceptListener {
        void onBottomScroll();

        void onTopScroll();
    }

    public void setOnInterceptListener(OnInterceptListener interceptListener) {
        listener = interceptListener;
    }
}
