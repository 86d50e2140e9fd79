/*
 * Glide transformation that paints the source through a BitmapShader into a bitmap of the same
 * size, clipped by a rounded rectangle inset by margin. Only the corners chosen by cornerType get
 * the radius; the others stay square. radii builds the per-corner array that transform hands to
 * Path. equals, hashCode and updateDiskCacheKey all use radius, margin and cornerType.
 */
package com.norvarel.qukan.ui.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners named by a CornerType, inset by margin pixels on every side.
 */
public class RoundCornersTransformation extends BitmapTransformation {

    private static final String ID = "com.norvarel.qukan.ui.round.RoundCornersTransformation";

    public enum CornerType {
        ALL, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the bitmap as having transparency, so the corners and the margin band that are
        // left unpainted show as see-through.
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps source pixels to the same coordinates, so the path shows the image
        // unscaled; CLAMP only matters for points past the source's edge.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // Example: a 200x100 source with margin 10 gives the rectangle from 10,10 to 190,90.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii(), Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    /**
     * x/y pairs from top-left clockwise, as Path.addRoundRect takes them.
     */
    private float[] radii() {
        float tl = 0, tr = 0, br = 0, bl = 0;
        // A null cornerType rounds all four corners, the same as ALL.
        switch (cornerType == null ? CornerType.ALL : cornerType) {
            case ALL: tl = tr = br = bl = radius; break;
            case LEFT: tl = bl = radius; break;
            case RIGHT: tr = br = radius; break;
            case TOP_LEFT: tl = radius; break;
            case TOP_RIGHT: tr = radius; break;
            case BOTTOM_LEFT: bl = radius; break;
            case BOTTOM_RIGHT: br = radius; break;
        }
        // Each corner gets equal x and y radii, so corners are circular arcs: LEFT with radius 20
        // gives 20,20,0,0,0,0,20,20.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundCornersTransformation)) return false;
        RoundCornersTransformation other = (RoundCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + margin * 10 + (cornerType == null ? 0 : cornerType.ordinal());
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // cornerType is appended by its enum name, or as null when unset.
        messageDigest.update((ID + radius + "," + margin + "," + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
