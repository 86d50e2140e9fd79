/*
 * Shows small-video cards in a grid, each with a cover image, a title, and watch and thumbs
 * counts, at a height fixed from the screen width. Binding first sizes the item. For type-3 items
 * it then lets an optional callback see the holder and loads the cover image. The cover is
 * animated when the A/B flag read at construction is on, the device is on Wi-Fi and a GIF URL
 * exists; otherwise it is a rounded static cover. A click prefetches the first cover image and
 * then notifies the listener. Load-more state comes from comparing the loaded count with a total
 * supplied through setTotalCount.
 */
package com.selvirel.video.social.view.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkType;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.social.R;

import java.util.LinkedList;
import java.util.List;

public class SocialSmallVideoAdapter extends BaseMultiItemQuickAdapter<VideoItemModel, SocialSmallVideoAdapter.SmallVideoViewHolder> implements IAdapterLoadMoreView {
    public static final int CLICK_SOURCE_COVER = 1;

    /**
     * Cleared whenever the data set is replaced.
     */
    private List<Integer> exposedPositions = new LinkedList<>();
    private OnSmallVideoItemClickListener itemClickListener;
    private VideoCallback videoCallback;

    private int itemHeight;
    private int totalCount;
    private Activity activity;
    private ResizeOptions coverResizeOptions;

    private boolean gifEnabled = false;

    public SocialSmallVideoAdapter(Activity activity, @Nullable List<VideoItemModel> data) {
        super(data);
        this.activity = activity;
        int h = ScreenUtil.getScreenWidth();
        // The height is two thirds of the screen width, for example 720px on a 1080px-wide screen.
        itemHeight = h * 2 / 3;
        // The prefetch size is a third of each screen dimension, for example 360 by 640 on a 1080
        // by 1920 screen.
        coverResizeOptions = new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 3);
        addItemType(3, R.layout.item_social_small_video);
        gifEnabled = AbTestManager.getInstance().isGifCoverEnabled();
    }

    @Override
    public void setNewData(@Nullable List data) {
        exposedPositions.clear();
        super.setNewData(data);
    }

    @Override
    protected void convert(SmallVideoViewHolder holder, VideoItemModel item) {
        bindItem(holder, item);
    }

    protected void bindItem(SmallVideoViewHolder holder, VideoItemModel item) {
        // Every item is sized, but only view type 3 gets its content bound.
        setItemHeight(holder);
        int type = holder.getItemViewType();
        if (type == 3) {
            fillVideoItem(holder, item);
        }
    }

    private void setItemHeight(BaseViewHolder holder) {
        // Assumes the list uses grid layout params. Existing params only have their height
        // corrected. Missing ones are created with a width two thirds of the height, for example
        // 480 by 720.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (lp != null) {
            if (lp.height != itemHeight) {
                lp.height = itemHeight;
            }
        } else {
            holder.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(itemHeight * 2 / 3, itemHeight));
        }
    }

    private void fillVideoItem(SmallVideoViewHolder holder, VideoItemModel model) {
        getRealPosition(holder);
        if (model == null) {
            return;
        }
        // The callback runs before the images load and receives the adapter position.
        if (videoCallback != null) {
            videoCallback.onVideoBind(holder, holder.getAdapterPosition());
        }
        String cover = model.getCoverImgUrl();
        // Falls back to the first cover URL when the main cover is empty.
        if (TextUtils.isEmpty(cover)) {
            cover = model.getFirstCoverImgUrl();
        }
        String gif = model.getGifImgUrl();
        // A GIF needs all three conditions: the A/B flag, a Wi-Fi connection and a non-empty GIF
        // URL.
        if (gifEnabled && NetworkUtil.getNetworkType(ContextUtil.getContext()).equals(NetworkType.NETWORK_WIFI.toString()) && !TextUtils.isEmpty(gif)) {
            LoadImageUtil.loadImage(holder.videoCoverView, LoadImageUtil.getResizedUrlWithFormat(gif, 375, 604, "gif"), R.color.color_aaaaaa, new ResizeOptions(ScreenUtil.getResizeSize(0), ScreenUtil.getResizeSize(0)), ScalingUtils.ScaleType.CENTER_CROP, ScreenUtil.dp2px(8.0f));
        } else if (!TextUtils.isEmpty(cover)) {
            LoadImageUtil.loadRoundedImage(holder.videoCoverView, ScreenUtil.dp2px(8.0f), LoadImageUtil.getResizeUrl(cover, 375, 604), ScreenUtil.getResizeSize(0));
        }
        if (!TextUtils.isEmpty(model.getTitle())) {
            holder.videoTitleView.setText(model.getTitle());
        } else {
            holder.videoTitleView.setText("");
        }
        // Counts are hidden rather than left blank when missing. The thumbs count is shown in
        // commentView.
        if (!TextUtils.isEmpty(model.getWatchNum())) {
            holder.watchNumView.setText(TextUtil.formatWatchCount(model.getWatchNum()));
            holder.watchNumView.setVisibility(View.VISIBLE);
        } else {
            holder.watchNumView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getThumbsNum())) {
            holder.commentView.setText(TextUtil.formatThumbsCount(model.getThumbsNum()));
            holder.commentView.setVisibility(View.VISIBLE);
        } else {
            holder.commentView.setText("");
            holder.commentView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prefetch only happens when a listener is set. It uses the first cover URL at
                // the third-of-screen size rather than the cover shown.
                if (itemClickListener != null) {
                    prefetchImage(LoadImageUtil.getResizeUrl(model.getFirstCoverImgUrl(), coverResizeOptions.width, coverResizeOptions.height));
                    // The position is read at click time, so it reflects any moves since binding.
                    itemClickListener.onItemClick(CLICK_SOURCE_COVER, holder.getAdapterPosition(), holder);
                }
            }
        });
    }

    /**
     * Requests the URL into the image cache at the screen-derived resize size, with no completion
     * callback.
     */
    public void prefetchImage(String url) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(ScreenUtil.getResizeSize(0), ScreenUtil.getResizeSize(0)))
                .build();
        LoadImageUtil.prefetchImage(request, null);
    }

    private int getRealPosition(AdSmallVideoHolder holder) {
        // Subtracts the header views so the result indexes the data list.
        return holder.getLayoutPosition() - getHeaderLayoutCount();
    }

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean hasMore() {
        // For example, 20 loaded items with a total of 50 means more remain. Until setTotalCount
        // is called the total is 0, so any loaded list reports none. Null data always reports
        // more.
        List<VideoItemModel> data = getData();
        if (data != null) {
            return getData().size() < totalCount;
        }
        return true;
    }

    public void resetLoadMore() {}

    public void setOnItemClickListener(OnSmallVideoItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVideoCallback(VideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    /**
     * clickSource is CLICK_SOURCE_COVER for card clicks.
     */
    public interface OnSmallVideoItemClickListener {
        void onItemClick(int clickSource, int position, SmallVideoViewHolder holder);
    }

    public interface VideoCallback {
        void onVideoBind(SmallVideoViewHolder holder, int position);
    }

    public class SmallVideoViewHolder extends AdSmallVideoHolder {
        @Nullable
        public SimpleDraweeView videoCoverView;
        TextView videoTitleView;
        @Nullable
        TextView watchNumView;
        @Nullable
        TextView commentView;

        public SmallVideoViewHolder(View view) {
            super(view);
            videoCoverView = (SimpleDraweeView) view.findViewById(R.id.small_item_bg_img);
            videoTitleView = (TextView) view.findViewById(R.id.small_item_title_tv);
            watchNumView = (TextView) view.findViewById(R.id.small_item_watch_tv);
            commentView = (TextView) view.findViewById(R.id.small_item_comment_tv);
        }
    }
}
