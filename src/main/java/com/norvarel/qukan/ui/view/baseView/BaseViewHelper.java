/*
 * Gives a view a rounded background, an optional blurred shadow, a border and a press highlight,
 * all read from the QkLinearLayout styleable attributes. A host view builds one BaseViewHelper
 * with itself and calls init from its constructors. It forwards onDraw, onTouchEvent and
 * setSelected to draw, onTouch and setPressedState, and adds getShadowSize to every padding side.
 * On each draw the helper rebuilds one shared rectangle and rounded path inset by the shadow size,
 * then hands them to the shadow paint, the background and the border in that order. The public
 * setters return this so calls chain, mostly store values in the four part objects, and leave
 * redrawing to invalidateView.
 */
package com.norvarel.qukan.ui.view.baseView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.R;

public class BaseViewHelper {
    /**
     * The host view given to the constructor; it supplies the size, context, layer type, padding
     * and selection state used below.
     */
    private View view;
    private Path path;
    private RectF rect;
    /**
     * Turned on by the view_Click attribute, by setClickEnabled, or by any pressed alpha strictly
     * between 0 and 1. onTouch reacts when this is true or when the background reports a pressed
     * effect.
     */
    private boolean clickEnabled = false;

    private BaseViewShadow shadow;
    private BaseViewRadius radius;
    private BaseViewBackground background;
    private BaseViewBorder border;

    BaseViewHelper(View view) {
        this.view = view;
    }

    /**
     * 初始化
     */
    void init(Context context, AttributeSet attrs) {
        // All four parts read from this one TypedArray, so they are built before it is recycled
        // below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QkLinearLayout);

        background = new BaseViewBackground(a);
        radius = new BaseViewRadius(a);
        shadow = new BaseViewShadow(a);
        border = new BaseViewBorder(a);

        clickEnabled = a.getBoolean(R.styleable.QkLinearLayout_view_Click, false);
        // Runs after the parts are built because it only acts when background is non-null; the
        // default 0 leaves clickEnabled as the attribute set it.
        setPressedAlpha(a.getFloat(R.styleable.QkLinearLayout_view_Click_Alpha, 0));

        // Recycled only after every part and flag has read its attributes; the array must not be
        // read after this.
        a.recycle();

        // Runs once shadow exists, so the host's setPadding override sees the shadow size.
        refreshPadding();
    }

    /**
     * 重新设置padding，使阴影大小计入padding
     */
    private void refreshPadding() {
        if (view == null) {
            return;
        }
        // Writes the current padding back through view.setPadding. In the Qk views that method
        // adds getShadowSize to each side, so padding 10 with a shadow size of 4 becomes 14 on
        // every side.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setPadding(left, top, right, bottom);
    }

    /**
     * 绘制视图
     */
    void draw(Canvas canvas) {
        if (view == null) {
            return;
        }

        // 更新路径
        updatePath(view);

        // 绘制阴影：阴影色不透明，背景色可以用透明色
        if (shadow.hasShadow()) {
            // Switches the host to a software layer so the blur mask filter on the shadow paint is
            // applied; the OUTER blur set in BaseViewShadow spreads the shadow outside the path's
            // edge.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            canvas.drawPath(path, shadow.getPaint());
        }

        // 绘制背景
        background.draw(canvas, rect, path);
        // 绘制边框
        border.draw(canvas, rect, shadow.hasShadow(), radius.getRadii());
    }

    /**
     * 更新绘制区域和路径
     * @param view
     */
    private void updatePath(View view) {
        // Path and rect are created on the first draw, then reset and refilled on every later
        // draw, so drawing allocates nothing after the first frame.
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        if (rect == null) {
            rect = new RectF();
        }
        // Insets the drawing area by the shadow size on every side so the blur fits inside the
        // view: a 100 by 60 view with shadow size 8 gives the rect (8, 8, 92, 52).
        rect.set(shadow.getSize(), shadow.getSize(), view.getWidth() - shadow.getSize(),
                view.getHeight() - shadow.getSize());
        // getRadii gives eight values, an x and a y radius per corner, going clockwise from
        // top-left, which is the layout addRoundRect expects.
        path.addRoundRect(rect, radius.getRadii(), Path.Direction.CW);

    }

    /**
     * 获取阴影大小，父类需要根据这个大小，设置大小，一般是直接把大小作为padding即可
     */
    int getShadowSize() {
        // Returns 0 until init has built the shadow, so the hosts' setPadding overrides can call
        // it at any time.
        return shadow == null ? 0 : shadow.getSize();
    }

    /**
     * 点击效果
     */
    @SuppressLint("ClickableViewAccessibility")
    void onTouch(MotionEvent event) {
        if (view == null) {
            return;
        }

        // 检测是否开启了点击效果
        if (!clickEnabled && !background.hasPressedEffect()) {
            return;
        }

        // DOWN presses, and UP or CANCEL releases; CANCEL is grouped with UP so a gesture taken
        // over by a parent does not leave the highlight on. Moves and other actions change
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setPressedState(true);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_DOWN");
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setPressedState(false);
                Log.d("onTouchEvent", "onTouchEvent: ACTION_UP");
                break;
            }
            default: {
                Log.d("onTouchEvent", "onTouchEvent: default" + event.getAction());
                break;
            }
        }
    }

    /**
     * 设置背景为按压态
     */
    void setPressedState(boolean newState) {
        if (background == null) {
            return;
        }
        // A selected view stays pressed even when released. setPressedState(false) clears the
        // highlight only when the view is not selected, and it skips invalidate when nothing was
        // pressed.
        if (view.isSelected() || newState) {
            background.setPressed(true);
            view.invalidate();
        } else if (background.isPressed()){
            background.setPressed(false);
            view.invalidate();
        }
    }

    /**
     * 设置背景色
     */
    public BaseViewHelper setBackgroundColor(@ColorInt int normalColor) {
        // Like the other colour setters, this only stores the value; the view shows it after the
        // next invalidate, for example through invalidateView.
        if (background != null) {
            background.setNormalColor(normalColor);
        }
        return this;
    }

    /**
     * 设置背景色
     */
    public BaseViewHelper setBackgroundColors(@ColorInt int... normalColors) {
        if (background != null) {
            background.setNormalColors(normalColors);
        }
        return this;
    }

    /**
     * 设置按压态背景色
     */
    public BaseViewHelper setPressedColor(@ColorInt int pressedColor) {
        if (background != null) {
            background.setPressedColor(pressedColor);
        }
        return this;
    }

    /**
     * 设置按压态背景色
     */
    public BaseViewHelper setPressedColors(@ColorInt int... pressedColors) {
        if (background != null) {
            background.setPressedColors(pressedColors);
        }
        return this;
    }


    /**
     * 设置选中颜色
     */
    public BaseViewHelper setSelectedColor(@ColorInt int selectedColor) {
        if (background != null) {
            background.setSelectedColor(selectedColor);
        }
        return this;
    }

    /**
     * 设置是否开启点击功能，该功能提供一种点击效果
     *
     * @param enable ture为开启
     */
    public BaseViewHelper setClickEnabled(boolean enable) {
        this.clickEnabled = enable;
        return this;
    }

    /**
     * 开启点击效果，并在按压态时设置透明度
     *
     * @param pressedAlpha 按压态透明度
     */
    public BaseViewHelper setPressedAlpha(@FloatRange(from = 0, to = 1) float pressedAlpha) {
        // Only values strictly between 0 and 1 are applied, and applying one also turns
        // clickEnabled on. A value of 0, 1 or anything outside that range leaves both the alpha
        // and clickEnabled unchanged.
        if (background != null && pressedAlpha > 0 && pressedAlpha < 1) {
            this.clickEnabled = true;
            background.setPressedAlpha(pressedAlpha);
        }
        return this;
    }

    /**
     * 设置圆角
     *
     * @param radius 圆角大小
     */
    public BaseViewHelper setRadius(@IntRange(from = 0) int radius) {
        // Negative sizes are clamped to 0, and the parameter hides the field, hence this.radius
        // below. The value goes through ScreenUtil.dip2px with the view's context, while XML
        // values in BaseViewRadius are used as read.
        if (radius < 0)
            radius = 0;
        if (this.radius != null) {
            this.radius.setRadius(ScreenUtil.dip2px(view.getContext(), radius));
        }
        return this;
    }

    /**
     * 分别设置圆角
     *
     * @param lt 左上圆角大小
     * @param rt 右上圆角大小
     * @param rb 右下圆角大小
     * @param lb 左下圆角大小
     */
    public BaseViewHelper setRadii(@FloatRange(from = 0) float lt, @FloatRange(from = 0) float rt,
                                   @FloatRange(from = 0) float rb, @FloatRange(from = 0) float lb) {
        // Each corner is clamped to 0 on its own, then converted through ScreenUtil.dip2px in the
        // order top-left, top-right, bottom-right, bottom-left, which matches
        // BaseViewRadius.setRadii.
        if (lt < 0)
            lt = 0;
        if (rt < 0)
            rt = 0;
        if (rb < 0)
            rb = 0;
        if (lb < 0)
            lb = 0;

        if (this.radius != null) {
            this.radius.setRadii(ScreenUtil.dip2px(view.getContext(), lt),
                    ScreenUtil.dip2px(view.getContext(), rt),
                    ScreenUtil.dip2px(view.getContext(), rb),
                    ScreenUtil.dip2px(view.getContext(), lb));
        }
        return this;
    }

    /**
     * 分别设置每个圆角的x、y半径
     */
    public BaseViewHelper setRadiiDetailed(@FloatRange(from = 0) float leftTopX, @FloatRange(from = 0) float leftTopY,
                                    @FloatRange(from = 0) float rightTopX, @FloatRange(from = 0) float rightTopY,
                                    @FloatRange(from = 0) float rightBottomX, @FloatRange(from = 0) float rightBottomY,
                                    @FloatRange(from = 0) float leftBottomX, @FloatRange(from = 0) float leftBottomY) {

        // Same clamping and conversion as setRadii, but each corner keeps separate x and y radii,
        // which gives elliptical corners.
        if (leftTopX < 0)
            leftTopX = 0;
        if (leftTopY < 0)
            leftTopY = 0;
        if (rightTopX < 0)
            rightTopX = 0;
        if (rightTopY < 0)
            rightTopY = 0;
        if (rightBottomX < 0)
            rightBottomX = 0;
        if (rightBottomY < 0)
            rightBottomY = 0;
        if (leftBottomX < 0)
            leftBottomX = 0;
        if (leftBottomY < 0)
            leftBottomY = 0;
        if (this.radius != null) {
            this.radius.setCornerRadii(ScreenUtil.dip2px(view.getContext(), leftTopX), ScreenUtil.dip2px(view.getContext(), leftTopY),
                    ScreenUtil.dip2px(view.getContext(), rightTopX), ScreenUtil.dip2px(view.getContext(), rightTopY),
                    ScreenUtil.dip2px(view.getContext(), rightBottomX), ScreenUtil.dip2px(view.getContext(), rightBottomY),
                    ScreenUtil.dip2px(view.getContext(), leftBottomX), ScreenUtil.dip2px(view.getContext(), leftBottomY));
        }
        return this;
    }

    /**
     * 设置阴影边的大小
     *
     * @param size dp
     */
    public BaseViewHelper setShadowSize(@IntRange(from = 0) int size) {
        // There is no clamping here. BaseViewShadow.setSize ignores 0 or less, so this cannot turn
        // a shadow off; refreshPadding then re-applies the padding so the new size enters it.
        if (shadow != null) {
            shadow.setSize(ScreenUtil.dip2px(view.getContext(), size));
            refreshPadding();
        }
        return this;
    }

    /**
     * 设置阴影颜色
     *
     * @param shadowColor 阴影颜色
     */
    public BaseViewHelper setShadowColor(@ColorInt int shadowColor) {
        if (shadow != null) {
            shadow.setColor(shadowColor);
        }
        return this;
    }

    /**
     * 设置阴影
     *
     * @param size        阴影边的大小
     * @param shadowColor 阴影颜色
     */
    public BaseViewHelper setShadow(@IntRange(from = 0) int size, @ColorInt int shadowColor) {
        // Negative sizes become 0, and size 0 turns the shadow off because hasShadow tests size >
        // 0. Padding is re-applied as in setShadowSize.
        if (size < 0)
            size = 0;
        if (shadow != null) {
            shadow.setShadow(ScreenUtil.dip2px(view.getContext(), size), shadowColor);
            refreshPadding();
        }
        return this;
    }

    /**
     * 设置边框颜色
     */
    public BaseViewHelper setBorderColor(@ColorInt int borderColor) {
        if (border != null) {
            border.setColor(borderColor);
        }
        return this;
    }

    /**
     * 设置边框粗度
     *
     * @param width px
     */
    public BaseViewHelper setBorderWidth(float width) {
        // The width is passed on as given, without the dip2px conversion that the radius and
        // shadow setters use.
        if (border != null) {
            border.setWidth(width);
        }
        return this;
    }

    /**
     * 设置边框
     *
     * @param width       边框粗度
     * @param borderColor 边框颜色
     */
    public BaseViewHelper setBorder(float width, @ColorInt int borderColor) {
        if (border != null) {
            border.setWidth(width);
            border.setColor(borderColor);
        }
        return this;
    }

    /**
     * No setter in this class calls invalidate itself, so call this after a chain of them to
     * redraw with the new values.
     */
    public void invalidateView() {
        if (view != null) {
            view.invalidate();
        }
    }

}
