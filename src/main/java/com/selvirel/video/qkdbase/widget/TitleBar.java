/*
 * Builds a horizontal row in code: a 48 dp back icon, a title with weight 1 that takes the
 * leftover width, and a trailing box for action icons. The box is at least 48 dp wide, matching
 * the back icon, so with no actions the title sits in the middle. addAction appends one 48 dp icon
 * per action and routes its click to performAction.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

/**
 * A page's top bar: back arrow, title, and actions at the right end.
 */
public class TitleBar extends LinearLayout {

    private final ImageView backView;
    private final TextView titleView;
    private final LinearLayout actionLayout;

    /** An action shown as an icon; performAction runs when it is tapped. */
    public abstract static class ImageAction {
        private final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }

        public int getDrawable() {
            return drawable;
        }

        public abstract void performAction(View view);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp in pixels at the display density; for example, a density of 3.0 gives 144 px.
        int size = dp(48);
        backView = new ImageView(context);
        backView.setId(View.generateViewId());
        backView.setImageResource(android.R.drawable.ic_media_previous);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        addView(backView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(0, size, 1));
        actionLayout = new LinearLayout(context);
        actionLayout.setMinimumWidth(size);
        addView(actionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public View addAction(final ImageAction action) {
        ImageView view = new ImageView(getContext());
        // Every action view gets this same id, so the id does not tell several actions apart.
        view.setId(R.id.base_title_right);
        view.setImageResource(action.getDrawable());
        view.setScaleType(ImageView.ScaleType.CENTER);
        // performAction receives the tapped icon view.
        view.setOnClickListener(action::performAction);
        actionLayout.addView(view, new LayoutParams(dp(48), dp(48)));
        return view;
    }
}
