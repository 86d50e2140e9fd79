/*
 * Turns a horizontal drag into a tilt angle reported to a CardSwipeListener. handleCardToucheEvent
 * runs a small state machine: idle to down on touch, then to swipe or not-swipe on the first move
 * of at least one pixel. While swiping is enabled, dispatchTouchEvent feeds it every event and
 * ends a swipe on up or cancel. Interception then keeps the gesture from child views.
 */
package com.selvirel.video.social.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 这个控件主要处理手势控制滑动，滑动时出现倾斜等逻辑
 */

public final class LikeCardFrameLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWN = 1;
    private static final int STATE_SWIPE = 2;
    private static final int STATE_NOT_SWIPE = 3;

    private boolean swipeEnabled = true;

    private LikeCardFrameLayout.CardSwipeListener cardSwipeListener;
    private float mDegree;
    private int mPivotY;

    /**
     * Holds one of the STATE_ constants.
     */
    public int state;
    public int downX;
    public int downY;

    public LikeCardFrameLayout(@NonNull Context context) {
        super(context);
    }

    public LikeCardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeCardFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(swipeEnabled){
            handleCardToucheEvent(ev);
            if (this.state == 2) {
                // Masking with 255 keeps the action code without the pointer index; 1 is up and 3
                // is cancel.
                if ((ev.getAction() & 255) == 1 || (ev.getAction() & 255) == 3) {
                    // A cancelled swipe (3) only puts the card back.
                    cardSwipeListener.onSwipeFinish((ev.getAction() & 255) == 1 ? mDegree : 0f);
                    // Back to idle, so the next gesture starts fresh from a down.
                    state = 0;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(swipeEnabled){
            // Returning true makes the framework cancel the children's touch and deliver the rest
            // of the gesture to this view.
            if(state == STATE_SWIPE){
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(swipeEnabled){
            // Consuming every event while enabled keeps the down and later moves coming here even
            // when no child handles them.
            return true;
        }else {
            return super.onTouchEvent(event);
        }
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnabled = enable;
    }

    public void setCardSwipeListener(LikeCardFrameLayout.CardSwipeListener listener) {
        cardSwipeListener = listener;
    }

    private void handleCardToucheEvent(MotionEvent event) {
        int action = event.getAction() & 255;

        switch(action) {
            case 0:
                downX = (int)event.getX();
                downY = (int)event.getY();
                this.state = 1;
                break;
            case 2:
                if (this.state == 1) {
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);

                    // The larger axis decides: a move of 5 right and 2 down starts a swipe, while
                    // 2 right and 5 down marks not-swipe, which lasts until the next down.
                    if (dx >= 1.0F || dy >= 1.0F) {
                        if (dx > dy) {
                            state = 2;
                            // The listener supplies the pivot y used for the whole swipe.
                            mPivotY =cardSwipeListener.onSwipeStart();
                            mDegree = getDegree(mPivotY, downX, event.getX(), event.getY());
                            cardSwipeListener.onSwipe(mDegree);
                        } else {
                            this.state = 3;
                        }
                    }
                } else if (this.state == 2) {
                    mDegree = getDegree(mPivotY, downX, event.getX(), event.getY());
                    cardSwipeListener.onSwipe(mDegree);
                }
        }
    }
    public interface CardSwipeListener {

        int onSwipeStart();

        void onSwipe(float degrees);

        void onSwipeFinish(float degree);
    }

    /**
     * Angle from the vertical between pivot and pointer, taking the down x as the pivot's x: with
     * pivotY 1000, downX 200 and the pointer at (100, 900), atan2(100, 100) gives 45; dragging
     * right gives negative angles.
     */
    private static float getDegree(float pivotY, float downX, float eventX, float eventY) {
        return (float)Math.toDegrees(Math.atan2(downX - eventX, pivotY - eventY));
    }
}
