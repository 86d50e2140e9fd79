/*
 * Applies the same decoration as the other Qk layouts to a FrameLayout. Every constructor builds
 * the helper and has it read the attributes. onDraw lets it paint the shadow, background and
 * border under the content, and touch, selection and padding calls are routed through it.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class QkFrameLayout extends FrameLayout {

    BaseViewHelper helper;

    public QkFrameLayout(Context context) {
        super(context);
        initHelper(context, null);
    }


    public QkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public QkFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attrs) {
        helper = new BaseViewHelper(this);
        helper.init(context, attrs);
        // ViewGroup默认不调用onDraw()，这里开启绘制
        setWillNotDraw(false);
    }

    public BaseViewHelper getHelper () {
        return helper;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every side is widened by the shadow size so content sits inside the blurred edge. While
        // FrameLayout's constructor runs, helper is still null and the values pass through as
        // given.
        if (helper != null) {
            super.setPadding(left + helper.getShadowSize(), top + helper.getShadowSize(),
                    right + helper.getShadowSize(), bottom + helper.getShadowSize());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // A hidden view skips the helper but still calls super.onDraw.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }

        // Errors while drawing the helper's layers are printed and ignored, so the rest of the
        // drawing continues.
        try {
            if (helper != null & this.getVisibility() == View.VISIBLE) {
                helper.draw(canvas);
                canvas.save();
                canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 放在后面，是让子类的内容绘制在 stroke 上面
        super.onDraw(canvas);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (helper != null) {
            // Forwarded before super.onTouchEvent, so the highlight changes whether or not
            // FrameLayout consumes the event.
            helper.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (helper != null) {
            // Passes the new state on after super stores it, since setPressedState reads
            // isSelected.
            helper.setPressedState(selected);
        }
    }
}
