/*
 * Glide bitmap transformation that blurs by first drawing the source into a bitmap 1/sampling its
 * size, then replacing each pixel with the per-channel mean of its neighbourhood, and returns that
 * smaller bitmap. equals, hashCode and updateDiskCacheKey all derive from radius and the clamped
 * sampling, so Glide keeps one cached result per pair of settings.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Box blur: the image is scaled down by sampling, then each pixel becomes the mean of its
 * (2 * radius + 1) square.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.norvarel.qukan.ui.imageloader.loader.glide.transformation.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        // Clamped so that a sampling of 0 or below becomes 1, which keeps the divisions in
        // transform valid and leaves the size unchanged.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1: a source 3 pixels wide with sampling 4 still yields
        // a bitmap 1 pixel wide.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] src = new int[width * height];
        int[] dst = new int[width * height];
        bitmap.getPixels(src, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n counts only the pixels inside it: with
                // radius 2 an interior pixel averages 25 values, but the corner (0,0) averages
                // only 9.
                for (int dy = Math.max(0, y - radius); dy <= Math.min(height - 1, y + radius); dy++) {
                    for (int dx = Math.max(0, x - radius); dx <= Math.min(width - 1, x + radius); dx++) {
                        int c = src[dy * width + dx];
                        // The unsigned shift keeps alpha in 0..255 instead of going negative for
                        // opaque colours.
                        a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                        n++;
                    }
                }
                // Each mean is at most 255, so the four shifted channels never overlap.
                dst[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(dst, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "(radius=" + radius + ",sampling=" + sampling + ")").getBytes(Charset.forName("UTF-8")));
    }
}
