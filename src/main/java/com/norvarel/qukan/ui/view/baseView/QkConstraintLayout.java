/*
 * Adds the BaseViewHelper background, shadow, border and press effect to a ConstraintLayout. Each
 * constructor builds the helper, lets it read the attributes, then enables onDraw. onDraw paints
 * the helper's layers before the normal drawing. Touches and selection changes are forwarded to
 * the helper, and every padding side is enlarged by the shadow size.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class QkConstraintLayout extends ConstraintLayout {

    BaseViewHelper helper;

    public QkConstraintLayout(Context context) {
        super(context);
        initHelper(context, null);
    }

    public QkConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public QkConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // helper is still null while the superclass constructor runs, so padding set then passes
        // through unchanged. Afterwards each side gains the shadow size; for example, 10 becomes
        // 18 with a shadow size of 8.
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
        // 不显示时不绘制背景与边框
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            super.onDraw(canvas);
            return;
        }

        // An exception from the helper is printed and swallowed, so super.onDraw still runs.
        try {
            if (helper != null && this.getVisibility() == View.VISIBLE) {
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
            // The helper only updates its pressed look; the return value still comes from
            // ConstraintLayout.
            helper.onTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (helper != null) {
            // Selecting forces the pressed look on and deselecting clears it; this works because
            // the helper checks isSelected after super has updated it.
            helper.setPressedState(selected);
        }
    }
}
