package com.selvirel.video.qkdbase.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

/**
 * A ViewPager that pages vertically: pages are laid out one below the other and a vertical drag
 * pages. mFlingDistance (px) and mMinimumVelocity (px/s) are the fling thresholds a subclass may
 * lower; they are handed to the pager before each touch.
 */
public class VerticalViewPager extends ViewPager {

    protected int mFlingDistance;
    protected int mMinimumVelocity;
    private static Field flingDistanceField;
    private static Field minimumVelocityField;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlingDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private static final class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
                return;
            }
            page.setAlpha(1f);
            // undo the horizontal slide, then move the page by its height instead
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }

    /** The pager reads touch positions as horizontal: x and y are exchanged, scaled to the other axis. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    private void applyFlingThresholds() {
        try {
            if (flingDistanceField == null) {
                flingDistanceField = ViewPager.class.getDeclaredField("mFlingDistance");
                flingDistanceField.setAccessible(true);
                minimumVelocityField = ViewPager.class.getDeclaredField("mMinimumVelocity");
                minimumVelocityField.setAccessible(true);
            }
            flingDistanceField.setInt(this, mFlingDistance);
            minimumVelocityField.setInt(this, mMinimumVelocity);
        } catch (Exception ignored) {
            // the pager keeps its own thresholds
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSlid) {
            return false;
        }
        applyFlingThresholds();
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSlid) {
            return false;
        }
        applyFlingThresholds();
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }

    /** Taps on the pages: one tap, or two and more in quick succession (the double-tap like). */
    public interface OnTouchContinuousListener {
        void onContinuousClick(View view, MotionEvent event);

        void onOnceClick(View view);
    }

    private OnTouchContinuousListener touchContinuousListener;
    private GestureDetector tapDetector;
    private boolean touchContinuousEnable = true;
    private boolean canSlid = true;

    public void setOnTouchContinuousListener(OnTouchContinuousListener listener) {
        this.touchContinuousListener = listener;
        if (tapDetector == null) {
            tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (touchContinuousListener != null) {
                        touchContinuousListener.onOnceClick(VerticalViewPager.this);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (touchContinuousListener != null && touchContinuousEnable) {
                        touchContinuousListener.onContinuousClick(VerticalViewPager.this, e);
                    }
                    return true;
                }
            });
        }
    }

    /** While false, multi-taps are not reported (a dialog or an ad page is on top). */
    public void setTouchContinuousEnable(boolean enable) {
        this.touchContinuousEnable = enable;
    }

    /** While false, the pager keeps its page and ignores drags. */
    public void setCanSlid(boolean canSlid) {
        this.canSlid = canSlid;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
