/*
 * Event object carrying a RefreshDateModel; with the no-argument constructor, getRefreshData
 * returns null.
 */
package com.norvarel.qukan.ui.event;

import com.norvarel.qukan.ui.model.RefreshDateModel;

public class PullRefreshEvent {
    private RefreshDateModel refreshData;

    public PullRefreshEvent() {
    }

    public PullRefreshEvent(RefreshDateModel refreshData) {
        this.refreshData = refreshData;
    }

    public RefreshDateModel getRefreshData() {
        return refreshData;
    }
}
