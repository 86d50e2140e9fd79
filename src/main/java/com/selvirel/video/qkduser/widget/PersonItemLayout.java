/*
 * A horizontal row for the Me tab that adds a small red dot after the children inflated from XML.
 * The dot is hidden until setRedDotVisibility shows it.
 */
package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.selvirel.video.qkduser.R;

/**
 * One entry of the "Me" tab: its children from the layout, then a red dot at its end that shows
 * when the entry has something new.
 */
public class PersonItemLayout extends LinearLayout {

    private View redDot;

    public PersonItemLayout(Context context) {
        this(context, null);
    }

    public PersonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 8dp in pixels, e.g. 8 × 3.0 density gives 24px, used for both width and height.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(getContext(), R.color.color_fa2640));
        redDot = new View(getContext());
        redDot.setBackground(dot);
        redDot.setVisibility(GONE);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Added after inflation finishes, so the dot is the last child and sits at the row's end,
        // centred vertically.
        addView(redDot, params);
    }

    /**
     * Relies on onFinishInflate having run; on a row built in code without inflation, redDot is
     * still null here.
     */
    public void setRedDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }
}
