/*
 * Binds Author records into grid cells of a multi-type RecyclerView list. Each cell's height is
 * forced to two-thirds of the screen width, then the avatar, nickname, an optional distance label
 * and an optional social-type tag are filled in. A click on a cell goes to the registered listener
 * with its position and author. Two A/B test settings decide whether the distance and the tag
 * show: the distance setting is read once when the adapter is built, the tag mode on every bind.
 * The load-more check compares the item count with a limit set through setTotalCount.
 */
package com.selvirel.video.social.view.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;
import com.selvirel.video.qkdbase.util.AdSmallVideoHolder;
import com.selvirel.video.social.R;

import java.util.List;

public class MatchedListAdapter extends BaseMultiItemQuickAdapter<Author, MatchedListAdapter.SmallVideoViewHolder> implements IAdapterLoadMoreView {
    /**
     * Read once at construction, so a later change to the test setting does not reach this adapter
     * instance.
     */
    private boolean showDistance = AbTestManager.getInstance().isShowDistanceEnabled();
    /**
     * Example: a 1080 px wide screen gives 1080*2/3 = 720 px per cell, with integer division
     * truncating.
     */
    private int coverHeight = ScreenUtil.getScreenWidth() * 2 / 3;
    /**
     * Zero until setTotalCount is called, so until then hasMore returns false for any non-null
     * data list.
     */
    private int limit;
    private OnItemClickListener itemClickListener;

    public class SmallVideoViewHolder extends AdSmallVideoHolder {
        @Nullable
        SimpleDraweeView authorCoverView;
        @Nullable
        TextView nameView;
        @Nullable
        TextView distanceView;


        /**
         * Views are looked up once per holder, and each may be null if the inflated layout lacks
         * that id.
         */
        public SmallVideoViewHolder(View itemView) {
            super(itemView);
            authorCoverView = itemView.findViewById(R.id.sdv_cover_img);
            nameView = itemView.findViewById(R.id.tv_name);
            distanceView = itemView.findViewById(R.id.tv_distance);
        }
    }
    public MatchedListAdapter(@Nullable List<Author> data) {
        super(data);
        // Only view type 1 is registered, mapped to item_matched, so every Author must report that
        // type.
        addItemType(1, R.layout.item_matched);
    }

    @Override
    protected void convert(SmallVideoViewHolder helper, Author item) {
        // Holders must be SmallVideoViewHolder and items Author, or the call throws
        // ClassCastException.
        SmallVideoViewHolder videoViewHolder = helper;
        Author author = item;
        bindAuthor(videoViewHolder, author);
    }


    /**
     * 绑定作者数据
     */
    protected void bindAuthor(SmallVideoViewHolder videoViewHolder, Author author) {
        adjustItemHeight(videoViewHolder);
        fillAuthorInfo(videoViewHolder, author);
    }

    /**
     * 填写AuthorInfo
     */
    private void fillAuthorInfo(SmallVideoViewHolder videoViewHolder, Author author) {
        if (author == null) {
            return;
        }
        String imgUrl = author.getAvatar();
        if (!TextUtils.isEmpty(imgUrl)) {
            LoadImageUtil.loadRoundedImage(videoViewHolder.authorCoverView, ScreenUtil.dp2px(8.0F), LoadImageUtil.getResizeUrl(imgUrl, 375, 604), ScreenUtil.getResizeSize(0));
        }
        if (!TextUtils.isEmpty(author.getNickname())) {
            videoViewHolder.nameView.setText(author.getNickname());
        }
        boolean showDistanceTag = false;
        // Both a non-empty distance and the setting are needed; otherwise the label is cleared so
        // a recycled cell keeps no old text.
        if (!TextUtils.isEmpty(author.getDistance()) && showDistance) {
            videoViewHolder.distanceView.setText(String.format("距您%s ", author.getDistance()));
            showDistanceTag = true;
        } else {
            videoViewHolder.distanceView.setText("");
            showDistanceTag = false;
        }
        // The tag row is hidden on each bind and shown below only when the tag mode is exactly 1
        // and the author has a tag.
        videoViewHolder.setGone(R.id.layout_author_matched, false);
        if (AbTestManager.getInstance().getSocTypeTagMode() < 2) {
            if (!TextUtils.isEmpty(author.getSocTypeTag())) {
                if (AbTestManager.getInstance().getSocTypeTagMode() == 1) {
                    videoViewHolder.setGone(R.id.iv_user_matched, false);
                    videoViewHolder.setText(R.id.tv_user_matched, author.getSocTypeTag());
                    videoViewHolder.setGone(R.id.layout_author_matched, true);
                    showDistanceTag = true;
                }
            }
        }
        // The name keeps 8dp bottom padding only when neither the distance nor the tag row is
        // shown.
        if (showDistanceTag) {
            videoViewHolder.nameView.setPadding(0, 0, 0, 0);
        } else {
            videoViewHolder.nameView.setPadding(0, 0, 0, ScreenUtil.dp2px(8.0F));
        }

        // The listener is read at click time, so one set after binding still works; the position
        // may be NO_POSITION (-1) if the item has been removed.
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(videoViewHolder.getAdapterPosition(), author);
                }
            }
        });
    }

    /**
     * 调整条目高度
     */
    private void adjustItemHeight(BaseViewHolder helper) {
        // The cast requires GridLayoutManager params, since another manager's params would throw
        // ClassCastException.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams.height != coverHeight) {
                layoutParams.height = coverHeight;
            }
        } else {
            // Fallback width example: with coverHeight 720 the width is 480 px.
            helper.itemView.setLayoutParams(new GridLayoutManager.LayoutParams(coverHeight * 2 / 3, coverHeight));
        }
    }

    @Override
    public void setTotalCount(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean hasMore() {
        List data = getData();
        if (data != null) {
            // Example: with limit 20, 20 items gives false and 19 items gives true.
            return getData().size() >= limit ? false : true;
        }
        return true;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position, Author author);
    }
}
