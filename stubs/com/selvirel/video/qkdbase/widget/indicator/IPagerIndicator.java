/* Stand-in for the tab-indicator library (MagicIndicator-style) that the app copies into this package: called members only. */
package com.selvirel.video.qkdbase.widget.indicator;

import android.view.View;

import java.util.List;

/** The mark under the selected title: given the title views, then told of the pager's scrolling. */
public interface IPagerIndicator {
    void onTitlesLaidOut(List<View> titles);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
