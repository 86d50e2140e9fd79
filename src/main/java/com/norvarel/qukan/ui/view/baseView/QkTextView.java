/*
 * Adds the helper's rounded background, shadow, border and press effect to an AppCompatTextView.
 * Unlike the layouts it does not call setWillNotDraw, since a text view already draws itself.
 * onDraw paints the helper's layers and then the text over them. Touch handling runs the text
 * view's own logic first and then updates the pressed look.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class QkTextView extends AppCompatTextView {

    BaseViewHelper helper;

    public QkTextView(Context context) {
        super(context);
        initHelper(context, null);
    }

    public QkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public QkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attrs) {
        helper = new BaseViewHelper(this);
        helper.init(context, attrs);
    }

    public BaseViewHelper getHelper () {
        return helper;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (helper != null) {
            // The shadow size is added to every side so the text stays clear of the blurred edge;
            // the helper's refreshPadding relies on this.
            super.setPadding(left + helper.getShadowSize(), top + helper.getShadowSize(),
                    right + helper.getShadowSize(), bottom + helper.getShadowSize());
        } else {
            super.setPadding(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }

        try {
            // The background is drawn before super.onDraw so the text lands on top; exceptions are
            // printed and the text still draws.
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
        // super runs first and its result is returned unchanged; the helper only adjusts the
        // pressed look afterwards.
        boolean consume = super.onTouchEvent(event);
        if (helper != null) {
            helper.onTouch(event);
        }
        return consume;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (helper != null) {
            helper.setPressedState(selected);
        }
    }
}
