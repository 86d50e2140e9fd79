/*
 * Binds online live authors into list items that show an avatar and a nickname. Item clicks are
 * forwarded, with position and author, to an optional listener. Each author's exposure is reported
 * once, deduplicated through a shared cache keyed by the source type joined with the anchor id.
 */
package com.selvirel.video.social.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.util.CacheExposureListUtil;
import com.selvirel.video.social.R;

import java.util.List;

import statistic.report.ReportUtil;

public class SocialOnlineLiveTabAdapter extends BaseMultiItemQuickAdapter<Author, SocialOnlineLiveTabAdapter.SocialLiveViewHolder> {
    private int fromType;
    private OnItemClickListener onItemClickListener;

    public SocialOnlineLiveTabAdapter(List<Author> data, int fromType) {
        super(data);
        this.fromType = fromType;
        // Only items whose type is 4 get this layout.
        addItemType(4, R.layout.item_social_online_live_tab);
    }

    @Override
    protected void convert(SocialLiveViewHolder holder, Author item) {
        bindItem(holder, item);
    }

    protected void bindItem(SocialLiveViewHolder holder, Author item) {
        bindAuthorViews(holder, item);
    }

    private void bindAuthorViews(SocialLiveViewHolder holder, Author item) {
        // The position is captured at bind time, and the click handler reports this value.
        int position = holder.getAdapterPosition();
        // The first item gets an extra 15dp left inset, and every item keeps 12dp on the right.
        if (position == 0) {
            holder.itemView.setPadding(ScreenUtil.dp2px(15.0f), 0, ScreenUtil.dp2px(12.0f), 0);
        } else {
            holder.itemView.setPadding(0, 0, ScreenUtil.dp2px(12.0f), 0);
        }
        // A missing avatar or nickname is reset explicitly so a recycled holder does not show the
        // previous author's data.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            holder.avatarView.setImageURI(item.getAvatar());
        } else {
            holder.avatarView.setImageResource(PortraitUtil.getDefaultPortrait());
        }
        if (!TextUtils.isEmpty(item.getNickname())) {
            holder.nameView.setText(item.getNickname());
        } else {
            holder.nameView.setText("");
        }
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(position, item);
            }
        });
        reportExposure(item.getAnchorId());
    }

    private void reportExposure(String anchorId) {
        // The key joins source type and anchor id as text; for example, fromType 2 and anchor
        // "abc" give "2abc". Once the key is added to the cache, later binds of the same author
        // skip reporting.
        if (CacheExposureListUtil.isExposed(true, "im_contact_live_online_tab", fromType + anchorId)) {
            return;
        }
        CacheExposureListUtil.addExposure(true, "im_contact_live_online_tab", fromType + anchorId);
        ReportUtil.reportOnlineLiveTabExposure(new ReportInfo().setId(anchorId).setFrom(String.valueOf(fromType)));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Receives the bind-time position and the author of the clicked item.
     */
    public interface OnItemClickListener {
        void onClick(int position, Author author);
    }

    /**
     * Looks up the avatar and name views once per holder.
     */
    public class SocialLiveViewHolder extends BaseViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;

        public SocialLiveViewHolder(View view) {
            super(view);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.img_online_tab_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_online_tab_name);
        }
    }
}
