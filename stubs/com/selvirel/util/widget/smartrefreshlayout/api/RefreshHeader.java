// Stand-in for the repackaged SmartRefreshLayout's RefreshHeader (outside code, not served): the header view a
// SmartRefreshLayout shows while it refreshes.
package com.selvirel.util.widget.smartrefreshlayout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
