// Stand-in for the repackaged SmartRefreshLayout's RefreshState (outside code, not served).
package com.selvirel.util.widget.smartrefreshlayout.constant;

public enum RefreshState {
    None, PullDownToRefresh, Refreshing
}
