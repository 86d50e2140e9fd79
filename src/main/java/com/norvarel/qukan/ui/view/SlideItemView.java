/*
 * Custom view that draws a pill-shaped track and, over it, a filled pill from the left whose width
 * is the stored percentage of the view's width. setPercentage clamps the value and redraws;
 * setSelected jumps straight to full or empty.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Bar indicator of SlideShowView's item style: a track whose filled part follows the scroll
 * percentage of its page.
 */
public class SlideItemView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percentage;

    public SlideItemView(Context context) {
        super(context);
    }

    /**
     * Until this runs, both paints keep their default colour; it also syncs the fill with the
     * current selection state.
     */
    public void init() {
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        fillPaint.setColor(Color.WHITE);
        percentage = isSelected() ? 1f : 0f;
        invalidate();
    }

    public void setPercentage(float percentage) {
        // Out-of-range values are clamped: 1.4 fills the bar fully, and -0.2 shows an empty track.
        this.percentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setPercentage(selected ? 1f : 0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Only the right edge moves: a width of 40 at 0.25 fills up to 10.
        rect.right = getWidth() * percentage;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
