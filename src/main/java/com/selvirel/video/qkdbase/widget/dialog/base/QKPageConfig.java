package com.selvirel.video.qkdbase.widget.dialog.base;

/**
 * Where a queued dialog may show.
 */
public class QKPageConfig {

    public static class TargetView {

        public final String page;

        public TargetView(String page) {
            this.page = page;
        }
    }
}
