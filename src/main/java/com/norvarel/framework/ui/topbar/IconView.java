/*
 * Top-bar icon that inflates its own layout into itself and forwards taps on the icon image to a
 * UICallback. The callback can be set before or after the icon, because the click listener reads
 * the field only at tap time.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.framework.ui.R;
import com.norvarel.framework.ui.common.UICallback;

public class IconView extends TopBaseView {

    private View iconRootView;
    private ImageView iconImage;
    private int iconId;
    private UICallback callback;
    private String label;

    public IconView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Passing this as the root attaches the inflated layout as children, and inflate then returns
     * the root, so iconRootView is this view itself.
     */
    public void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconRootView = layoutInflater.inflate(R.layout.fu_inc_top_icon, this);
    }

    public void setCallbackAndIconId(UICallback callback, int iconId) {
        setCallback(callback);
        setIconId(iconId);
    }

    public void setCallback(UICallback callback) {
        this.callback = callback;
    }

    public void setIconId(int iconId) {
        // Zero is treated as no icon: the image view is not looked up and no listener is set, so
        // taps do nothing until a non-zero id is given.
        if (iconId == 0) return;
        this.iconId = iconId;
        iconImage = (ImageView) iconRootView.findViewById(R.id.iv_web_top_icon);
        iconImage.setImageResource(iconId);
        iconImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    // The callback always receives null, so only the fact that a tap happened is
                    // reported.
                    callback.onResult(null);
                }
            }
        });
    }
}
