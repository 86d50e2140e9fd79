package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the views in the top bar's center container: they show a title and a subtitle.
 */
public abstract class TopCenterView extends TopBaseView {

    public TopCenterView(Context context) {
        super(context);
    }

    public TopCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setTitle(String title);

    public abstract void setSubTitle(int subTitleId);

    public abstract void setSubTitle(String subTitle);
}
