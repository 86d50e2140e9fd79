/*
 * Wraps LinearLayout with BaseViewHelper so XML attributes or chained helper calls can give it
 * rounded corners, a shadow, a border and a pressed colour. Construction creates and initialises
 * the helper before enabling onDraw. onDraw paints the helper's layers and then LinearLayout's own
 * drawing, and touch, selection and padding are passed through the helper.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

@SuppressLint("CustomViewStyleable")
public class QkLinearLayout extends LinearLayout {

    BaseViewHelper helper;

    public QkLinearLayout(Context context) {
        // The one- and two-argument constructors delegate with null attributes or a 0 style, and
        // every constructor then runs initHelper.
        super(context, null);
        initHelper(context, null);
    }


    public QkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initHelper(context, attrs);
    }

    public QkLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (helper != null) {
            // Adds getShadowSize to each side. The helper's refreshPadding calls this with the
            // current values, which is how the shadow size gets into the padding.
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

        // Failures in the helper's drawing are reported through printStackTrace and do not stop
        // super.onDraw.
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
            helper.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (helper != null) {
            helper.setPressedState(selected);
        }
    }
}
