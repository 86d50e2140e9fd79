/* Stand-in for the tab-indicator library (MagicIndicator-style) that the app copies into this package: called members only. */
package com.selvirel.video.qkdbase.widget.indicator;

/** Where a badge sits on one axis: an anchor of the title and an offset in pixels from it. */
public class BadgeRule {
    private final BadgeAnchor anchor;
    private final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    public BadgeAnchor getAnchor() {
        return anchor;
    }

    public int getOffset() {
        return offset;
    }
}
