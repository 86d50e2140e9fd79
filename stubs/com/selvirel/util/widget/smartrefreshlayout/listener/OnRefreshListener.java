// Stand-in for the repackaged SmartRefreshLayout's OnRefreshListener (outside code, not served).
package com.selvirel.util.widget.smartrefreshlayout.listener;

import android.support.annotation.NonNull;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
