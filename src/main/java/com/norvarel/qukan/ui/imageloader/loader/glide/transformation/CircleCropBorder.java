/*
 * Glide transformation that crops to a circle at the requested output size. When borderWidth is
 * positive, it also strokes a ring of borderColor onto that same bitmap along the circle's edge.
 * equals, hashCode and updateDiskCacheKey depend only on width and colour, so Glide keeps one
 * cached result per pair.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Circle crop with a ring of the given width and colour drawn along its edge.
 */
public class CircleCropBorder extends BitmapTransformation {

    private static final String ID = "com.norvarel.qukan.ui.imageloader.loader.glide.transformation.CircleCropBorder";

    private final int borderWidth;
    private final int borderColor;

    public CircleCropBorder(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        // A zero or negative width skips drawing and returns the plain crop.
        if (borderWidth <= 0) {
            return circle;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        float size = Math.min(circle.getWidth(), circle.getHeight());
        // A stroke is centred on its circle, so the radius is shrunk by half the width: size 100
        // and width 4 give radius 48, which paints from 46 to 50 and ends exactly at the edge.
        new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - borderWidth) / 2f, paint);
        return circle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropBorder && ((CircleCropBorder) o).borderWidth == borderWidth
                && ((CircleCropBorder) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderWidth * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + "," + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
