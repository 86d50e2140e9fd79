/*
 * Binds each comment under an image post into an item_detail_comment row. The avatar falls back to
 * the default portrait when the URL is empty, and the name and text are set as given. The reply
 * button passes its own view and that row's comment to the onReplyListener. The listener is read
 * at tap time, so one set after binding, or cleared by release, takes effect without a rebind.
 */
package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.social.R;

import java.util.List;

/**
 * The comments under an image post: avatar, name, text; "回复" opens the reply dialog for that comment.
 */
public class DetailCommentAdapter extends BaseQuickAdapter<CommentItemModel, BaseViewHolder> {
    /**
     * Null until setOnReplyListener is called and again after release; every tap checks it, so a
     * null listener only drops the tap.
     */
    private onReplyListener replyListener;

    public DetailCommentAdapter(Context context, List<CommentItemModel> data) {
        super(R.layout.item_detail_comment, data);
        mContext = context;
    }

    public void setOnReplyListener(onReplyListener listener) {
        this.replyListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, CommentItemModel item) {
        SimpleDraweeView avatar = holder.getView(R.id.comment_avatar);
        // A null or empty URL sets the default portrait, so a recycled row never keeps the
        // previous commenter's picture.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            avatar.setImageURI(item.getAvatar());
        } else {
            avatar.setActualImageResource(PortraitUtil.getDefaultPortrait());
        }
        holder.setText(R.id.comment_name, item.getNickname());
        holder.setText(R.id.comment_content, item.getContent());
        holder.getView(R.id.comment_reply).setOnClickListener(v -> {
            if (replyListener != null) {
                replyListener.onReply(v, item);
            }
        });
    }

    /** The page is closing: no more reply taps are passed on. */
    public void release() {
        replyListener = null;
    }

    public interface onReplyListener {
        void onReply(View view, CommentItemModel itemModel);
    }
}
