// Stand-in for the repackaged SmartRefreshLayout's RefreshLayout (outside code, not served).
package com.selvirel.util.widget.smartrefreshlayout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
