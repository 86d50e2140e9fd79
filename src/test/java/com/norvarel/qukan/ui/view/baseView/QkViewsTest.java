/*
 * A Robolectric test builds five Qk views from one attribute set (10dp radius, 4dp black shadow,
 * blue background). It checks that each view pads its left and bottom edges by the shadow size. It
 * then lays each view out at 60 by 60 pixels, draws it into a bitmap and checks the fill, the
 * rounded corner and the shadow band.
 */
package com.norvarel.qukan.ui.view.baseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode renders real pixels, so the bitmap reads below see what draw() painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QkViewsTest {

    @Test
    public void everyQkViewDrawsTheRadiusAndShadowItsXmlAttributesGive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.view_radius, "10dp")
                .addAttribute(R.attr.view_shadow_size, "4dp")
                .addAttribute(R.attr.view_shadow_color, "#FF000000")
                .addAttribute(R.attr.view_bg_color, "#FF0000FF")
                .build();
        View[] views = {new QkFrameLayout(activity, attrs), new QkLinearLayout(activity, attrs),
                new QkRelativeLayout(activity, attrs), new QkConstraintLayout(activity, attrs),
                new QkTextView(activity, attrs)};
        // The expected padding in pixels is 4dp times the density, rounded: 4 at density 1.0, 8 at
        // density 2.0.
        int shadow = Math.round(4 * activity.getResources().getDisplayMetrics().density);

        for (View view : views) {
            String name = view.getClass().getSimpleName();
            assertEquals(name, shadow, view.getPaddingLeft());
            assertEquals(name, shadow, view.getPaddingBottom());

            view.setLayoutParams(new ViewGroup.LayoutParams(60, 60));
            // An exact 60-pixel square fixes where the centre, the corner and the shadow band fall
            // in the bitmap.
            view.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 60, 60);
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));

            // Pixel (30,30) lies well inside the shape, so it must be exactly the background
            // colour #FF0000FF, which is Color.BLUE.
            assertEquals(name, Color.BLUE, bitmap.getPixel(30, 30));
            // the rounded corner leaves the inner corner of the shape unpainted by the fill
            assertTrue(name, bitmap.getPixel(shadow + 1, shadow + 1) != Color.BLUE);
            // the blurred shadow shows in the band outside the shape
            assertTrue(name, Color.alpha(bitmap.getPixel(shadow / 2, 30)) > 0);
        }
    }
}
