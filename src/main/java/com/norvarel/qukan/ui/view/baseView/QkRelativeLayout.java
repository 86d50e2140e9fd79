/*
 * Gives a RelativeLayout the helper's shadow, rounded background, border and press effect. Each
 * constructor creates the helper, has it read the attributes, then turns on onDraw, which is off
 * by default for layouts. Drawing, touches, selection and padding all go through the helper, as in
 * the other Qk layouts.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class QkRelativeLayout extends RelativeLayout {

    BaseViewHelper helper;

    public QkRelativeLayout(Context context) {
        super(context);
        initHelper(context, null);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public QkRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attrs) {
        helper = new BaseViewHelper(this);
        helper.init(context, attrs);
        // Layouts skip onDraw unless this is cleared, and the helper's layers are painted from
        // onDraw.
        setWillNotDraw(false);
    }

    public BaseViewHelper getHelper () {
        return helper;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (helper != null) {
            // Each side gains the helper's shadow size. During RelativeLayout's own construction,
            // helper is null and the values pass unchanged.
            super.setPadding(left + helper.getShadowSize(), top + helper.getShadowSize(),
                    right + helper.getShadowSize(), bottom + helper.getShadowSize());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }

        try {
            // The helper's layers come first so RelativeLayout's drawing goes on top; any
            // exception is printed and drawing continues.
            if (helper != null & this.getVisibility() == View.VISIBLE) {
                    helper.draw(canvas);
                    canvas.save();
                    canvas.restore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDraw(canvas);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (helper != null) {
            helper.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (helper != null) {
            // Runs after super.setSelected because the helper reads isSelected: selected keeps the
            // pressed look, and unselected clears it.
            helper.setPressedState(selected);
        }
    }
}
