package com.selvirel.video.social.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The feed's list adapter (minimal here: the cell holder fields that SocialVideoUtil.bindItemView fills).
 */
public class SocialAdapter {

    public static class SocialViewHolder extends RecyclerView.ViewHolder {
        /** cover */
        public SimpleDraweeView v;
        /** title */
        public TextView w;
        /** duration */
        public TextView A;
        /** watch count */
        public TextView B;
        /** like count (selected when liked) */
        public TextView C;
        /** a mark hidden on bind */
        public View E;
        /** comment count and its icon */
        public TextView y;
        public View z;

        public SocialViewHolder(View itemView) {
            super(itemView);
        }
    }
}
