package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.dialog.SocialCommentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The rows of a comment list: avatar, name, text, the like count (coloured when the member likes it) and,
 * outside the replies list (detail mode), the reply count. Taps go to the OnCommentItemClickListener as
 * viewId 1 (the row), 2 (the reply count) and 3 (like; a signed-out member goes to the login page).
 */
public class CommentAdapter extends BaseQuickAdapter<CommentItemModel, CommentAdapter.CommentViewHolder> {

    public interface OnCommentItemClickListener {
        /** childPosition is 1 when the row is the member's own comment, else 0. */
        void onItemClick(int viewId, int position, int childPosition, CommentViewHolder helper);
    }

    /** The adapter's list after a change, to be shown. */
    public interface OnDataChangedListener {
        void onDataChanged(List<CommentItemModel> list);
    }

    private OnCommentItemClickListener itemClickListener;
    private SocialCommentDialog.OnActionVideoListener actionVideoListener;
    private boolean detailMode;
    private String from;

    public CommentAdapter(Context context, List<CommentItemModel> data) {
        super(R.layout.item_comment, data);
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /** The replies list of one comment: rows show no reply count. */
    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    /** The login page's "from" code for a signed-out like. */
    public void setFrom(String from) {
        this.from = from;
    }

    public void setOnActionVideoListener(SocialCommentDialog.OnActionVideoListener listener) {
        this.actionVideoListener = listener;
    }

    public void setOnCommentItemClickListener(OnCommentItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** A comment the member has just sent goes on top. */
    public void addComment(CommentItemModel comment, OnDataChangedListener listener) {
        mData.add(0, comment);
        changed(listener);
    }

    /** A reply the member has just sent goes right under the comment it belongs to (the first row). */
    public void addReply(CommentItemModel reply, OnDataChangedListener listener) {
        mData.add(Math.min(1, mData.size()), reply);
        changed(listener);
    }

    private void changed(OnDataChangedListener listener) {
        if (listener != null) {
            listener.onDataChanged(mData);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(final CommentViewHolder holder, final CommentItemModel item) {
        if (!TextUtils.isEmpty(item.getAvatar())) {
            holder.avatar.setImageURI(item.getAvatar());
        } else {
            holder.avatar.setActualImageResource(PortraitUtil.getDefaultPortrait());
        }
        holder.setText(R.id.comment_name, item.getNickname());
        holder.setText(R.id.comment_content, item.getContent());
        holder.like.setText(mContext.getString(R.string.comment_like, TextUtils.isEmpty(item.getLikeNum()) ? "0" : item.getLikeNum()));
        holder.like.setTextColor(ContextCompat.getColor(mContext, item.getHasLike() == 1 ? R.color.comment_liked : R.color.comment_not_liked));
        boolean showReplies = !detailMode && !TextUtils.isEmpty(item.getReplyNum()) && !"0".equals(item.getReplyNum());
        holder.replyCount.setVisibility(showReplies ? View.VISIBLE : View.GONE);
        holder.replyCount.setText(mContext.getString(R.string.comment_replies, item.getReplyNum()));

        holder.itemView.setOnClickListener(v -> click(1, holder, item));
        holder.replyCount.setOnClickListener(v -> click(2, holder, item));
        holder.like.setOnClickListener(v -> {
            if (!AccountUtil.getInstance().isLogin()) {
                Router.build("qkan://app/account_login").with("from", from).go(mContext);
                return;
            }
            click(3, holder, item);
            // the presenter has turned the like over: the row shows it now, a refused like is turned back later
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    private void click(int viewId, CommentViewHolder holder, CommentItemModel item) {
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (itemClickListener == null || position < 0) {
            return;
        }
        boolean own = !TextUtils.isEmpty(item.getMemberId()) && item.getMemberId().equals(AccountUtil.getInstance().getMemberId());
        itemClickListener.onItemClick(viewId, position, own ? 1 : 0, holder);
    }

    /** A like's answer (SocialEvent 6): a refused like has been turned back, so the rows are shown again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        if (event.type == 6) {
            notifyDataSetChanged();
        }
    }

    /** The list is going away: no more taps or events. */
    public void release() {
        itemClickListener = null;
        actionVideoListener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public static class CommentViewHolder extends BaseViewHolder {
        SimpleDraweeView avatar;
        TextView like;
        TextView replyCount;

        public CommentViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.comment_avatar);
            like = view.findViewById(R.id.comment_like);
            replyCount = view.findViewById(R.id.comment_reply_count);
        }
    }
}
