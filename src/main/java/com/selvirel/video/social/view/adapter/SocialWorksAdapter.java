/*
 * Binds a grid of type 3 items to cover images and watch counts, and reports taps to an
 * OnSocialWorksItemClickListener after prefetching the tapped item's cover at a smaller size.
 * convert sizes each cell through applyCoverHeight and then fills it in bindWorksItem, which first
 * notifies an optional VideoCallback. hasMore compares the loaded count with the total set through
 * setTotalCount, so the load-more view knows when to stop.
 */
package com.selvirel.video.social.view.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.social.R;

import java.util.List;

/**
 * 作品列表适配器
 */
public class SocialWorksAdapter extends BaseMultiItemQuickAdapter<VideoItemModel, SocialWorksAdapter.SocialWorksViewHolder> implements IAdapterLoadMoreView {

    private OnSocialWorksItemClickListener itemClickListener;
    /**
     * Cell height is four ninths of screen width, e.g. 480 px on a 1080 px screen.
     */
    private int coverHeight = ScreenUtil.getScreenWidth() * 4 / 9;
    /**
     * Set by setTotalCount; it stays 0 until then, so hasMore is false once data exists.
     */
    private int totalCount;
    /**
     * Prefetch size is a third of screen width by a quarter of screen height, e.g. 360x480 on a
     * 1080x1920 screen.
     */
    private ResizeOptions coverResizeOptions = new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 4);
    private VideoCallback videoCallback;

    public SocialWorksAdapter(List<VideoItemModel> data) {
        super(data);
        addItemType(3, R.layout.item_socila_works_video);
    }

    @Override
    protected void convert(SocialWorksViewHolder helper, VideoItemModel item) {
        // The holder must be a SocialWorksViewHolder and the item a VideoItemModel, or the call
        // throws.
        convertWorks(helper, item);
    }

    protected void convertWorks(SocialWorksViewHolder holder, VideoItemModel model) {
        applyCoverHeight(holder);
        bindWorksItem(holder, model);
    }

    private void bindWorksItem(SocialWorksViewHolder holder, VideoItemModel model) {
        if (model == null) {
            return;
        }
        if (videoCallback != null) {
            // The callback runs before the views are filled, with the holder's current adapter
            // position.
            videoCallback.onItemBound(holder, holder.getAdapterPosition());
        }
        // Prefers the cover URL and falls back to the first cover URL; if both are empty the cover
        // view is not touched, so a recycled holder keeps its previous image.
        String imageUrl = model.getCoverImgUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = model.getFirstCoverImgUrl();
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            LoadImageUtil.loadImage(holder.cover, LoadImageUtil.getResizeUrl(imageUrl, 375, 604), ScreenUtil.dp2px(0));
        }
        // Hidden when empty so a recycled holder does not show another item's count.
        if (!TextUtils.isEmpty(model.getWatchNum())) {
            holder.watchCount.setText(TextUtil.formatCount(model.getWatchNum()));
            holder.watchCount.setVisibility(View.VISIBLE);
        } else {
            holder.watchCount.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Prefetch and callback happen only when a listener is set; the position is
                    // read at click time, so it reflects any moves since binding.
                    preloadImage(LoadImageUtil.getResizeUrl(model.getFirstCoverImgUrl(), coverResizeOptions.width, coverResizeOptions.height));
                    itemClickListener.onItemClick(holder.getAdapterPosition(), holder);
                }
            }
        });
    }

    public void preloadImage(String url) {
        // Fetches the image into Fresco's pipeline at coverResizeOptions size without displaying
        // it.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(coverResizeOptions)
                .build();
        LoadImageUtil.prefetchImage(request, null);
    }

    private int getPositionInData(AdSmallVideoHolder holder) {
        return holder.getLayoutPosition() - getHeaderLayoutCount();
    }

    private void applyCoverHeight(BaseViewHolder helper) {
        // Assumes the item sits in a GridLayoutManager. Existing params are changed in place, and
        // missing ones are created with a width of two thirds of the height, e.g. 320x480.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams.height != coverHeight) {
                layoutParams.height = coverHeight;
            }
        } else {
            helper.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(coverHeight * 2 / 3, coverHeight));
        }
    }

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean hasMore() {
        // With data present, this is true while fewer items are loaded than totalCount; e.g. 20
        // loaded of 45 gives true. Null data counts as more to load.
        return getData() != null ? getData().size() < totalCount : true;
    }

    public void setItemClickListener(OnSocialWorksItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public interface OnSocialWorksItemClickListener {
        void onItemClick(int position, SocialWorksViewHolder holder);
    }

    public interface VideoCallback {
        void onItemBound(SocialWorksViewHolder holder, int position);
    }

    /**
     * Both views come from the item layout by id and are marked nullable in case that layout lacks
     * them.
     */
    public class SocialWorksViewHolder extends AdSmallVideoHolder {

        @Nullable
        public SimpleDraweeView cover;
        @Nullable
        TextView watchCount;

        public SocialWorksViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cover);
            watchCount = (TextView) itemView.findViewById(R.id.tv_watch);
        }
    }
}
