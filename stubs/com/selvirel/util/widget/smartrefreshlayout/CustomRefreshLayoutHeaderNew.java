// Stand-in for the repackaged SmartRefreshLayout's CustomRefreshLayoutHeaderNew (outside code, not served): a small
// spinner shown at the top while the layout refreshes.
package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;

public class CustomRefreshLayoutHeaderNew extends ProgressBar implements RefreshHeader {
    public CustomRefreshLayoutHeaderNew(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
