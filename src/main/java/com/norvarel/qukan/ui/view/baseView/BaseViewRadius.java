/*
 * Holds the eight corner radii that BaseViewHelper passes to Path.addRoundRect and to the border.
 * They are filled either from XML dimensions or from the helper's setters.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;

import com.norvarel.qukan.ui.R;

class BaseViewRadius {

    /**
     * Pairs of x and y radii, clockwise from top-left: indices 0-1 are top-left, 2-3 top-right,
     * 4-5 bottom-right and 6-7 bottom-left.
     */
    private float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    BaseViewRadius(TypedArray a) {
        int radius = (int) a.getDimension(R.styleable.QkLinearLayout_view_radius, 0);
        int radiusLT = (int) a.getDimension(R.styleable.QkLinearLayout_view_radius_LT, 0);
        int radiusLB = (int) a.getDimension(R.styleable.QkLinearLayout_view_radius_LB, 0);
        int radiusRT = (int) a.getDimension(R.styleable.QkLinearLayout_view_radius_RT, 0);
        int radiusRB = (int) a.getDimension(R.styleable.QkLinearLayout_view_radius_RB, 0);

        // A positive view_radius overrides the per-corner attributes; with it at 0 and radius_LT
        // at 12, the array becomes 12, 12, 0, 0, 0, 0, 0, 0. All dimensions are truncated to whole
        // pixels.
        if (radius > 0) {
            setRadius(radius);
        } else {
            setRadii(radiusLT, radiusRT, radiusRB, radiusLB);
        }
    }

    /**
     * Returns the live array, not a copy, so later setter calls show up on the next draw.
     */
    float[] getRadii() {
        return radii;
    }

    /**
     * 设置圆角大小
     */
    void setRadius(float radius) {
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;
    }

    /**
     * 设置圆角大小
     * */
    void setRadii(float lt, float rt, float rb, float lb) {
        radii[0] = lt;
        radii[1] = lt;
        radii[2] = rt;
        radii[3] = rt;
        radii[4] = rb;
        radii[5] = rb;
        radii[6] = lb;
        radii[7] = lb;

    }

    /**
     * 设置圆角大小
     */
    void setCornerRadii(float lt1, float lt2, float rt1, float rt2, float rb1, float rb2, float lb1, float lb2) {
        radii[0] = lt1;
        radii[1] = lt2;
        radii[2] = rt1;
        radii[3] = rt2;
        radii[4] = rb1;
        radii[5] = rb2;
        radii[6] = lb1;
        radii[7] = lb2;
    }

}
