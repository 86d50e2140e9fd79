package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.norvarel.qukan.ui.R;

/**
 * Stroke along the Qk views' rounded shape. Without a shadow it is kept inside the shape, so it
 * is not cut at the view's edges; with one it runs on the shape's edge over the shadow's seam.
 */
class BaseViewBorder {

    private int color;
    private float width;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF borderRect = new RectF();

    BaseViewBorder(TypedArray a) {
        color = a.getColor(R.styleable.QkLinearLayout_view_border_color, 0);
        width = a.getDimension(R.styleable.QkLinearLayout_view_border_width, 0);
        paint.setStyle(Paint.Style.STROKE);
    }

    void draw(Canvas canvas, RectF rect, boolean hasShadow, float[] radii) {
        if (width <= 0 || color == 0) {
            return;
        }
        float inset = hasShadow ? 0 : width / 2;
        borderRect.set(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset);
        path.reset();
        path.addRoundRect(borderRect, radii, Path.Direction.CW);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    void setColor(int color) {
        this.color = color;
    }

    void setWidth(float width) {
        this.width = width;
    }
}
