/*
 * Lays out picked local media in a grid. Type 2 image tiles and the type 3 add-more tile get a
 * height computed from screen width, while type 1 video items use their own layout. Only the type
 * 3 tile handles clicks, forwarding them to an OnMoreClickListener.
 */
package com.selvirel.video.social.view.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

import java.util.List;

/**
 * 图文发布Item首页适配器
 */
public class UgcUploadAdapter extends BaseMultiItemQuickAdapter<LocalUgcItemModel, UgcUploadAdapter.UgcViewHolder> {

    private OnMoreClickListener moreClickListener;
    private int itemHeight;

    public UgcUploadAdapter(List<LocalUgcItemModel> data) {
        super(data);
        addItemType(2, R.layout.item_social_ugc);
        addItemType(1, R.layout.item_social_ugc_video);
        addItemType(3, R.layout.item_social_ugc_none);
        // Three columns across the screen width less 40dp, with each height then reduced by 5dp;
        // e.g. 1080 px at 3x density gives (1080 - 120) / 3 = 320 and a height of 305.
        int itemWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(40f)) / 3;
        itemHeight = itemWidth - ScreenUtil.dp2px(5f);
    }

    @Override
    protected void convert(UgcViewHolder helper, LocalUgcItemModel item) {
        bindUploadItem(helper, item);
    }

    protected void bindUploadItem(UgcViewHolder holder, LocalUgcItemModel model) {
        if (model == null) {
            return;
        }
        switch (model.getItemType()) {
            case 1:
                // Video items only load the cover; their height comes from their own layout.
                holder.coverView.setImageURI(Uri.parse("file://" + model.getFilePath()));
                break;
            case 2:
                // Image items share the picker's item layout, so its time, check and mask views
                // are hidden here.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = itemHeight;
                holder.coverView.setImageURI(Uri.parse("file://" + model.getFilePath()));
                holder.timeView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.GONE);
                holder.maskView.setVisibility(View.GONE);
                break;
            case 3:
                // The add-more tile gets the same height as image tiles and is the only item whose
                // click reaches the listener.
                layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = itemHeight;
                holder.itemView.setOnClickListener(view -> {
                    if (moreClickListener != null) {
                        moreClickListener.onMoreClick();
                    }
                });
                break;
        }
    }

    public void setMoreClickListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    /**
     * Views are looked up by id in whichever of the three layouts was inflated for the item type.
     */
    public class UgcViewHolder extends BaseViewHolder {

        TextView maskView;
        SimpleDraweeView coverView;
        TextView timeView;
        ImageView checkView;

        public UgcViewHolder(View view) {
            super(view);
            maskView = (TextView) view.findViewById(R.id.tv_ugc_bg);
            coverView = (SimpleDraweeView) view.findViewById(R.id.img_ugc_cover);
            timeView = (TextView) view.findViewById(R.id.tv_ugc_time);
            checkView = (ImageView) view.findViewById(R.id.iv_ugc_check);
        }
    }
}
