/*
 * Event holding a single long timestamp, set at construction.
 */
package com.norvarel.qukan.ui.event;

public class PullRefreshReportEvent {
    private long timestamp;
    public PullRefreshReportEvent(long time) {
        this.timestamp=time;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
