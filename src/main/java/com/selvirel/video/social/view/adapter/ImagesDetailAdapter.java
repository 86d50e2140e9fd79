/*
 * Lays out an image post's pictures as grid cells. Each cell's height is the grid's width divided
 * by its span count, both read from the GridLayoutManager passed in, so a cell one column wide is
 * square. A tap reports the picture's data index, the whole list and the tapped image view.
 */
package com.selvirel.video.social.view.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.video.social.R;

import java.util.List;

/**
 * The picture grid of an image post: square cells as wide as a column; a tap opens the gallery at that picture.
 */
public class ImagesDetailAdapter extends BaseQuickAdapter<ImageItemModel, BaseViewHolder> {
    private final GridLayoutManager layoutManager;
    private OnItemClickListener listener;

    public ImagesDetailAdapter(List<ImageItemModel> data, GridLayoutManager layoutManager) {
        super(R.layout.item_detail_image, data);
        this.layoutManager = layoutManager;
    }

    public void setOnImageClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageItemModel item) {
        SimpleDraweeView image = holder.getView(R.id.detail_image);
        int parentWidth = layoutManager.getWidth();
        // Before the grid is measured its width is 0, so the cell keeps its layout height.
        // Example: a 1080-pixel grid with 3 spans gives 360-pixel-high cells.
        if (parentWidth > 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = parentWidth / layoutManager.getSpanCount();
            holder.itemView.setLayoutParams(lp);
        }
        image.setImageURI(item.getUrl());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Header rows are subtracted so the index lines up with getData().
                listener.onClick(holder.getAdapterPosition() - getHeaderLayoutCount(), getData(), image);
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(int position, List<ImageItemModel> list, SimpleDraweeView simpleDraweeView);
    }
}
