/* Stand-in for the tab-indicator library (MagicIndicator-style) that the app copies into this package: called members only. */
package com.selvirel.video.qkdbase.widget.indicator;

/** What a badge's offset is measured from: the title view's edges, or the edges of its text. */
public enum BadgeAnchor {
    TOP, RIGHT, CONTENT_TOP, CONTENT_RIGHT
}
