// Stand-in for the repackaged SmartRefreshLayout's ChatRefreshLayoutHeader (outside code, not served): a
// small spinner shown at the top of the chat while older messages load.
package com.selvirel.util.widget.smartrefreshlayout;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;

public class ChatRefreshLayoutHeader extends ProgressBar implements RefreshHeader {
    public ChatRefreshLayoutHeader(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
