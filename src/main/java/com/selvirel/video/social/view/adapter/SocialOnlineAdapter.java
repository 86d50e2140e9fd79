/*
 * Fills each row of an Author list from the item_social_online layout and forwards taps to one
 * OnItemClickListener set through setOnAuthorClickListener. BaseQuickAdapter calls convert for
 * each bound row, which draws the avatar, nickname and sign from the Author. convert also attaches
 * two click handlers, one on the whole row and one on the chat button, and each reports the row's
 * data index with its author.
 */
package com.selvirel.video.social.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.social.R;

import java.util.List;

/**
 * Rows of the "在线的人" list: avatar, name and sign open the author; the chat button opens a chat.
 */
public class SocialOnlineAdapter extends BaseQuickAdapter<Author, BaseViewHolder> {
    /**
     * Null until setOnAuthorClickListener runs, and taps before then are ignored. The handlers
     * read this field at tap time, so a later call also takes over rows that are already bound.
     */
    private OnItemClickListener listener;

    public SocialOnlineAdapter(@Nullable List<Author> data) {
        super(R.layout.item_social_online, data);
    }

    public void setOnAuthorClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Author author) {
        SimpleDraweeView avatar = holder.getView(R.id.online_avatar);
        // An empty avatar skips setImageURI, so the view keeps whatever image it already holds.
        if (!TextUtils.isEmpty(author.getAvatar())) {
            avatar.setImageURI(author.getAvatar());
        }
        holder.setText(R.id.online_name, author.getNickname());
        TextView sign = holder.getView(R.id.online_sign);
        sign.setText(author.getSign());
        // An empty sign hides the view with GONE, so the row leaves no space for it.
        sign.setVisibility(TextUtils.isEmpty(author.getSign()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Subtracting the header count turns the adapter position into an index into the
                // data list. With one header, a tap on adapter position 3 reports 2.
                listener.onClick(holder.getAdapterPosition() - getHeaderLayoutCount(), author);
            }
        });
        holder.getView(R.id.online_chat).setOnClickListener(v -> {
            if (listener != null) {
                listener.onChatClick(holder.getAdapterPosition() - getHeaderLayoutCount(), author);
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(int position, Author author);

        void onChatClick(int position, Author author);

        void onTabMoreClick();
    }
}
