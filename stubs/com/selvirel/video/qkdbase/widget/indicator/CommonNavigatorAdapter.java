/* Stand-in for the tab-indicator library (MagicIndicator-style) that the app copies into this package: called members only. */
package com.selvirel.video.qkdbase.widget.indicator;

import android.content.Context;

/** Makes the titles and the indicator of a CommonNavigator. */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
