/*
 * Holds fill colours read from QkLinearLayout attributes and paints the given path with them in
 * draw, choosing colours by the pressed flag that the owning view sets. A single colour goes
 * through setColor with an alpha factor; a colour list becomes a horizontal LinearGradient across
 * the rect. The setters do not redraw, so the owner must invalidate afterwards.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.norvarel.qukan.ui.R;

/**
 * Fill of the Qk views' rounded shape. One colour fills flat, several make a left-to-right
 * gradient. Pressed, it uses the pressed colours, else the selected colour, else the normal
 * colours at the pressed alpha.
 */
class BaseViewBackground {

    private int[] normalColors;
    private int[] pressedColors;
    private int selectedColor;
    private float pressedAlpha = 1f;
    private boolean pressed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    BaseViewBackground(TypedArray a) {
        normalColors = new int[]{a.getColor(R.styleable.QkLinearLayout_view_bg_color, Color.TRANSPARENT)};
        // hasValue is checked because any int is a valid colour; a null pressedColors then means
        // there is no pressed colour.
        if (a.hasValue(R.styleable.QkLinearLayout_view_bg_pressed_color)) {
            pressedColors = new int[]{a.getColor(R.styleable.QkLinearLayout_view_bg_pressed_color, 0)};
        }
        // 0 stands for no selected colour, so a fully transparent selected colour cannot be
        // chosen.
        selectedColor = a.getColor(R.styleable.QkLinearLayout_view_bg_selected_color, 0);
        paint.setStyle(Paint.Style.FILL);
    }

    void draw(Canvas canvas, RectF rect, Path path) {
        int[] colors = normalColors;
        int alpha = 255;
        if (pressed) {
            if (pressedColors != null) {
                colors = pressedColors;
            } else if (selectedColor != 0) {
                colors = new int[]{selectedColor};
            } else {
                // This fallback applies when neither a pressed nor a selected colour is set: a
                // pressedAlpha of 0.4 gives alpha 102.
                alpha = (int) (255 * pressedAlpha);
            }
        }
        if (colors.length == 1) {
            paint.setShader(null);
            paint.setColor(colors[0]);
            // Scales the colour's own alpha rather than replacing it: a colour alpha of 128 with a
            // factor of 127 ends at 63.
            paint.setAlpha(Color.alpha(colors[0]) * alpha / 255);
        } else {
            // Resets the paint to opaque so the gradient's own colours show through; setAlpha then
            // applies the pressed factor.
            paint.setColor(Color.BLACK);
            paint.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.top, colors, null, Shader.TileMode.CLAMP));
            paint.setAlpha(alpha);
        }
        canvas.drawPath(path, paint);
    }

    boolean hasPressedEffect() {
        // pressedAlpha alone does not count here, although draw still applies it while pressed.
        return pressedColors != null || selectedColor != 0;
    }

    void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    boolean isPressed() {
        return pressed;
    }

    void setNormalColor(int color) {
        normalColors = new int[]{color};
    }

    void setNormalColors(int... colors) {
        // Null or empty input is ignored, so draw always has at least one colour; the array is
        // kept as passed, not copied.
        if (colors != null && colors.length > 0) {
            normalColors = colors;
        }
    }

    void setPressedColor(int color) {
        pressedColors = new int[]{color};
    }

    void setPressedColors(int... colors) {
        if (colors != null && colors.length > 0) {
            pressedColors = colors;
        }
    }

    void setSelectedColor(int color) {
        selectedColor = color;
    }

    void setPressedAlpha(float alpha) {
        pressedAlpha = alpha;
    }
}
