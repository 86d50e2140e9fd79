package com.selvirel.video.social.view.adapter.messageholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of the chat message list.
 */
public class BaseItemHolder extends RecyclerView.ViewHolder {

    public BaseItemHolder(View itemView) {
        super(itemView);
    }
}
