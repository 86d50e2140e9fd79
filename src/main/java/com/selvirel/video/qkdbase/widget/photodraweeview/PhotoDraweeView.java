/*
 * Draws the Fresco picture through one zoom matrix that touch gestures edit. A pinch scales it
 * between 1x and 3x, a double tap toggles 2x, and a drag pans it only while zoomed. A single tap
 * becomes a click. Each edit goes through applyMatrix, which pushes the zoomed content back so it
 * still covers the view, then redraws. When a load finishes, the matrix resets.
 */
package com.selvirel.video.qkdbase.widget.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A picture that can be zoomed (pinch, double tap) and moved while zoomed. Given as the listener of
 * a load, it shows each new picture unzoomed.
 */
public class PhotoDraweeView extends SimpleDraweeView implements ControllerListener<ImageInfo> {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Holds only uniform scales and translations, so the X scale read by getScale is also the Y
     * scale.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Reused buffer for Matrix.getValues, so reading the scale does not allocate.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the resulting scale to 1..3 and then applies only the ratio. Example: at
                // scale 2.5 with factor 1.5, the target is 3.75, clamped to 3, so postScale uses
                // 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed, a double tap returns to identity, which removes both zoom and pan.
                // Otherwise it zooms 2x around the tapped point.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false when unzoomed leaves the drag unhandled, so onTouchEvent passes
                // it to super.
                if (getScale() <= 1f) {
                    return false;
                }
                // Scroll distances are the previous position minus the current one, so they are
                // negated to make the picture follow the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    private float getScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the zoomed picture covering the view, then redraws. */
    private void applyMatrix() {
        // Maps the view's bounds through the matrix and closes any gap at an edge. Example: at
        // width 100 and scale 2, the bounds span -50..150. Dragging 60 to the right gives left 10,
        // so dx is -10.
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        zoomMatrix.mapRect(rect);
        float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
        float dy = rect.top > 0 ? -rect.top : (rect.bottom < getHeight() ? getHeight() - rect.bottom : 0);
        zoomMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The compound |= always runs the gesture detector too, so both detectors see every event.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving first lets restoreToCount drop the zoom, so nothing drawn after this view is
        // transformed.
        int count = canvas.save();
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // A new final image starts unzoomed and unpanned.
        zoomMatrix.reset();
        invalidate();
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {
    }
}
