/*
 * Shows recommended authors in item_follow_recommend rows with avatar, nickname and a follow
 * button. A follow tap hands the button view and that row's Author to the OnFollowClickListener,
 * which decides what following does; without a listener the tap does nothing.
 */
package com.selvirel.video.social.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.social.R;

import java.util.List;

/**
 * Authors recommended on the empty follow page: avatar, name and a follow button.
 */
public class FollowRecommendAdapter extends BaseQuickAdapter<Author, BaseViewHolder> {
    private OnFollowClickListener listener;

    public FollowRecommendAdapter(@Nullable List<Author> data) {
        super(R.layout.item_follow_recommend, data);
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Author author) {
        SimpleDraweeView avatar = holder.getView(R.id.follow_recommend_avatar);
        // A null or empty URL sets the default portrait, so a recycled row does not keep the
        // previous author's picture.
        if (!TextUtils.isEmpty(author.getAvatar())) {
            avatar.setImageURI(author.getAvatar());
        } else {
            avatar.setActualImageResource(PortraitUtil.getDefaultPortrait());
        }
        holder.setText(R.id.follow_recommend_name, author.getNickname());
        // The listener is read when tapped, not when bound, so setting it after the rows are drawn
        // still works.
        holder.getView(R.id.follow_recommend_follow).setOnClickListener(v -> {
            if (listener != null) {
                listener.onFollow(v, author);
            }
        });
    }

    public interface OnFollowClickListener {
        void onFollow(View view, Author author);
    }
}
