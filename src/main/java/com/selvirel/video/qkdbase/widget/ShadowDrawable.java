/*
 * Draws a white rounded rectangle with a paint shadow layer. setShadowDrawable switches the view
 * to a software layer and sets a new instance as its background. onBoundsChange computes the drawn
 * rectangle that draw fills.
 */
package com.selvirel.video.qkdbase.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded rectangle with a shadow around it, set as a view's background.
 */
public class ShadowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float shadowRadius;
    private final float offsetX;
    private final float offsetY;
    private final RectF rect = new RectF();

    private ShadowDrawable(float radius, int shadowColor, float shadowRadius, float offsetX, float offsetY) {
        this.radius = radius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        paint.setColor(0xFFFFFFFF);
        // The shadow's blur, offset and color are fixed here; setAlpha and setColorFilter later
        // change this same paint.
        paint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
    }

    /** Gives the view a shadowed background; its layer type becomes software (shadow layers need it). */
    public static void setShadowDrawable(View view, float radius, int shadowColor, float shadowRadius, float offsetX, float offsetY) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(radius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Each side is shrunk by shadowRadius and moved against the offset so that the blurred
        // shadow fits inside the bounds. For example, bounds from 0 to 100 with a radius of 10 and
        // an offsetY of 4 give a top of 6 and a bottom of 86. The shadow, shifted down to 10..90
        // and blurred by 10, then reaches 0..100.
        rect.set(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
