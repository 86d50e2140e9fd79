/*
 * Styles a TabLayout once at build time and again on every selection change. The constructor sets
 * the indicator and the tab text colours, then styles each existing tab, treating the Builder's
 * selectedPosition as selected. A selection listener restyles the tab gaining selection and the
 * tab losing it. Tab text views are found by walking the TabLayout's child views, and a tab whose
 * layout differs is skipped.
 */
package com.selvirel.video.social.commom;

import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Styles a TabLayout: indicator colour and height, and the text size, colour and weight of the
 * selected and the other tabs, kept up to date as the selection changes.
 */
public class TabLayoutHelper {

    /**
     * Kept so the listener can read the sizes, colours and bold flag later.
     */
    private final Builder builder;

    private TabLayoutHelper(Builder builder) {
        this.builder = builder;
        TabLayout tabLayout = builder.tabLayout;
        tabLayout.setSelectedTabIndicatorColor(builder.indicatorColor);
        tabLayout.setSelectedTabIndicatorHeight(builder.indicatorHeight);
        // These text colours are set on the TabLayout; styleTab also sets them directly on each
        // tab's TextView.
        tabLayout.setTabTextColors(builder.normalTextColor, builder.selectedTextColor);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                styleTab(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                styleTab(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Only tabs present now are styled here; a tab added later is styled the first time it is
        // selected or unselected. Position comes from the Builder, not from the tab that is
        // actually selected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            styleTab(i, i == builder.selectedPosition);
        }
    }

    private void styleTab(int position, boolean selected) {
        TextView textView = findTextView(position);
        if (textView == null) {
            return;
        }
        // Sizes are in sp, so setSelectedTextSize(16) gives 16sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? builder.selectedTextSize : builder.normalTextSize);
        textView.setTextColor(selected ? builder.selectedTextColor : builder.normalTextColor);
        // Bold applies only to the selected tab, and only when the Builder asked for it.
        textView.setTypeface(selected && builder.selectedTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private TextView findTextView(int position) {
        // Child 0 is taken as the strip holding one view per tab; with no child there is nothing
        // to style.
        if (builder.tabLayout.getChildCount() == 0) {
            return null;
        }
        ViewGroup strip = (ViewGroup) builder.tabLayout.getChildAt(0);
        // An out-of-range position, e.g. 5 when the strip has 3 children, returns null and the tab
        // is skipped.
        if (position < 0 || position >= strip.getChildCount()) {
            return null;
        }
        View tabView = strip.getChildAt(position);
        if (!(tabView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) tabView;
        // Returns the first TextView directly inside the tab view; deeper nesting is not searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                return (TextView) group.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Collects the styling values; any value not set stays 0 or false and is applied as is, e.g. a
     * text size of 0sp or first-tab selection.
     */
    public static class Builder {
        private final TabLayout tabLayout;
        private int indicatorColor;
        private int indicatorHeight;
        private int indicatorWidth;
        private int normalTextColor;
        private int selectedTextColor;
        private boolean selectedTextBold;
        private int selectedTextSize;
        private int normalTextSize;
        private int selectedPosition;

        public Builder(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        public Builder setIndicatorHeight(int indicatorHeight) {
            this.indicatorHeight = indicatorHeight;
            return this;
        }

        public Builder setIndicatorWidth(int indicatorWidth) {
            this.indicatorWidth = indicatorWidth;
            return this;
        }

        public Builder setNormalTextColor(int normalTextColor) {
            this.normalTextColor = normalTextColor;
            return this;
        }

        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        public Builder setSelectedTextBold(boolean selectedTextBold) {
            this.selectedTextBold = selectedTextBold;
            return this;
        }

        public Builder setSelectedTextSize(int selectedTextSize) {
            this.selectedTextSize = selectedTextSize;
            return this;
        }

        public Builder setNormalTextSize(int normalTextSize) {
            this.normalTextSize = normalTextSize;
            return this;
        }

        public Builder setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            return this;
        }

        /**
         * Styling is applied and the listener added as soon as the helper is built, so the tabs
         * should exist by then.
         */
        public TabLayoutHelper build() {
            return new TabLayoutHelper(this);
        }
    }
}
