/*
 * Keeps the shadow size and colour, plus the anti-aliased paint that BaseViewHelper uses to draw
 * the shadow path; the size also serves as the blur radius.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.norvarel.qukan.ui.R;

public class BaseViewShadow {

    private int size = 0;
    private int color = 0;
    /**
     * OUTER blur paints only outside the shape's edge, leaving the inside to the background.
     */
    private BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.OUTER;
    private Paint paint;

    BaseViewShadow(TypedArray a) {
        color = a.getColor(R.styleable.QkLinearLayout_view_shadow_color, color);
        size = (int) a.getDimension(R.styleable.QkLinearLayout_view_shadow_size, size);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        // Size 0, the default, sets no mask filter and makes hasShadow return false.
        if (size > 0) {
            paint.setMaskFilter(new BlurMaskFilter(size, blur));
        }
        paint.setColor(color);
    }

    void setShadow(int size, int color) {
        paint.setColor(color);
        this.size = size;
        if(size>0){
            paint.setMaskFilter(new BlurMaskFilter(size, blur));
        }
    }

    int getSize() {
        return size;
    }

    boolean hasShadow() {
        return size > 0;
    }

    Paint getPaint() {
        return paint;
    }

    /**
     * Sizes of 0 or less are ignored, keeping the previous size and filter.
     */
    void setSize(int size) {
        if (size <= 0) {
            return;
        }
        this.size = size;
        paint.setMaskFilter(new BlurMaskFilter(size, blur));
    }

    public void setColor(int color){
        this.color = color;
        paint.setColor(color);
    }
}
