package com.selvirel.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /** The bounds of view in the coordinates of its ancestor parent; empty when it is not inside. */
    public static Rect a(ViewGroup parent, View view) {
        Rect rect = new Rect();
        if (parent == null || view == null || view.getWidth() == 0) {
            return rect;
        }
        int[] p = new int[2];
        int[] v = new int[2];
        parent.getLocationInWindow(p);
        view.getLocationInWindow(v);
        rect.set(v[0] - p[0], v[1] - p[1], v[0] - p[0] + view.getWidth(), v[1] - p[1] + view.getHeight());
        return rect;
    }
}
