/*
 * Ad holder for small-video items that fills the base class's view fields from its layout by id.
 * Every view field except adTipsLayout is set. That field stays null, so setAdTipsLayoutVisible
 * and setAdTipsVisibleFor change nothing here, while setAdTipVisible still acts on the tip text
 * view.
 */
package com.selvirel.video.qkdbase.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.AdParentLayout;
import com.selvirel.video.qkdbase.widget.ProgressWheel;

public class AdSmallVideoHolder extends AdBaseViewHolder {

    public AdSmallVideoHolder(View rootView) {
        super(rootView);
        // The ids match those used by AdListViewHolder, so both layouts must define the same ids
        // for the shared base methods to find their views.
        adContainer = (AdParentLayout) itemView.findViewById(R.id.layout_ad_container);
        coverImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
        bottomProgress = (ProgressBar) itemView.findViewById(R.id.progress_bottom);
        centerProgress = (ProgressWheel) itemView.findViewById(R.id.progress_center);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        sourceView = (TextView) itemView.findViewById(R.id.tv_source);
        detailView = (TextView) itemView.findViewById(R.id.tv_detail);
        bottomLayout = (LinearLayout) itemView.findViewById(R.id.layout_bottom);
        adMoreView = (ImageView) itemView.findViewById(R.id.iv_ad_more);
        playView = (ImageView) itemView.findViewById(R.id.img_play);
        adTipView = (TextView) itemView.findViewById(R.id.tv_ad_tip);
    }
}
