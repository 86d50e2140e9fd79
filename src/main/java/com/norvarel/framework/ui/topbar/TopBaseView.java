package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the views that sit in the top bar's left, center and right containers.
 */
public class TopBaseView extends RelativeLayout {

    public TopBaseView(Context context) {
        super(context);
    }

    public TopBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
