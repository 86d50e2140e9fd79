/*
 * Binds feed posts into item_social_feed rows. Video posts (item type 3) show the video container
 * and play button, and get their cover, counts and marks from SocialVideoUtil.bindItemView; other
 * posts show up to three pictures and have their like and comment counts set here. Each bind
 * resets the row's player, ad and comment-panel state, wires every tap to a numbered type and then
 * tells the SocialCallback the row is visible. Recycling a content row tells the callback it is
 * detached. A like changes the model and label before the listener hears of it.
 */
package com.selvirel.video.social.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.commom.SocialVideoUtil;

import java.util.List;

/**
 * The feed's list adapter (plaza, follow list, author home): one row per post, with its author, title, the video
 * container the inline player goes into, and the like / comment / share actions. Taps go to the
 * OnItemClickListener as a type: 1 and 9 play (cover, title), 2 comment list, 3 the author's live room, 4 author
 * home, 5 like, 6 cancel like, 8 share, 10 chat, 11 write a comment, 12 more (report), 13 the row itself; a
 * picture of an image post goes to onImageClick.
 * A like tap shows its result at once (mark and count); the fragment rolls it back when the request fails.
 */
public class SocialAdapter extends BaseQuickAdapter<VideoItemModel, SocialAdapter.SocialViewHolder> {

    /** Rows told to the page as they are bound and recycled. */
    public interface SocialCallback {
        /**
         * Called from onViewRecycled, and only for content rows; header, empty and loading holders
         * have null fields.
         */
        void onItemDetached(SocialViewHolder holder);

        /**
         * Called at the end of each convert with the row's data position (headers excluded), so a
         * rebind of the same row reports it again.
         */
        void onItemVisible(SocialViewHolder holder, int position);

        void onFloatStateChanged(boolean like);
    }

    public interface OnItemClickListener {
        void onItemClick(int type, int position, VideoItemModel model, SocialViewHolder holder);

        void onImageClick(VideoItemModel model, ImageItemModel image, int imageIndex, int type);
    }

    /**
     * Cap on pictures drawn per image post; later pictures in the list are not shown in the row.
     */
    private static final int MAX_ROW_IMAGES = 3;
    /**
     * Gap to the right of each picture except the last slot, converted with ScreenUtil.dp2px at
     * bind.
     */
    private static final int SPACING_DP = 6;

    private final Activity activity;
    private final SocialPageType pageType;
    /** Rows show their author line (avatar, name, chat); the author's own page leaves it out. */
    private final boolean showAuthor;
    private SocialCallback socialCallback;
    private OnItemClickListener itemClickListener;

    public SocialAdapter(Activity activity, SocialPageType pageType, List<VideoItemModel> data, boolean showAuthor) {
        super(R.layout.item_social_feed, data);
        this.activity = activity;
        this.pageType = pageType;
        this.showAuthor = showAuthor;
    }

    public void setSocialCallback(SocialCallback callback) {
        this.socialCallback = callback;
    }

    public void setOnSocialItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Rebinds every row, which also calls onItemVisible again for each bound row.
     */
    public void onResume() {
        notifyDataSetChanged();
    }

    /**
     * Clears both listeners; convert and click check for null, so later binds and taps report
     * nothing.
     */
    public void release() {
        socialCallback = null;
        itemClickListener = null;
    }

    @Override
    protected void convert(SocialViewHolder holder, VideoItemModel item) {
        // A null model skips the whole bind, including the onItemVisible report.
        if (item == null) {
            return;
        }
        // The adapter position minus the header count indexes the data list; it is passed to
        // onItemVisible.
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        Author author = item.getAuthor();
        // The author line hides when showAuthor is false or the post has no author. The name and
        // avatar are still filled whenever an author exists.
        holder.authorLayout.setVisibility(showAuthor && author != null ? View.VISIBLE : View.GONE);
        if (author != null) {
            holder.nickname.setText(author.getNickname());
            if (!TextUtils.isEmpty(author.getAvatar())) {
                LoadImageUtil.loadImage(holder.avatar, author.getAvatar(), 0);
            }
        }
        holder.titleView.setText(item.getTitle());
        boolean video = item.getItemType() == 3;
        holder.videoContainer.setVisibility(video ? View.VISIBLE : View.GONE);
        // A recycled row may come from one that was playing, showing an ad or showing its comment
        // panel. Those states are cleared and the cover shown again before the video is bound.
        holder.setPlaying(false);
        holder.setAdShowing(false);
        holder.commentPanel.setVisibility(View.GONE);
        holder.coverLayout.setVisibility(View.VISIBLE);
        holder.playButton.setVisibility(video ? View.VISIBLE : View.GONE);
        // Video posts pass null, which clears and hides the picture row.
        bindImages(holder, item, video ? null : item.getImages());
        if (video) {
            SocialVideoUtil.bindItemView(activity, holder, item, false, false);
        } else {
            // A blank thumbs count shows an empty label, and so does a blank or "0" comment count;
            // other counts go through TextUtil formatting. The like view is selected when
            // hasThumbs is 1.
            holder.likeView.setText(TextUtils.isEmpty(item.getThumbsNum()) ? "" : TextUtil.formatThumbsCount(item.getThumbsNum()));
            holder.likeView.setSelected(item.getHasThumbs() == 1);
            holder.commentView.setText(TextUtils.isEmpty(item.getCommentNum()) || "0".equals(item.getCommentNum()) ? "" : TextUtil.formatCount(item.getCommentNum()));
        }
        bindClicks(holder, item);
        if (socialCallback != null) {
            socialCallback.onItemVisible(holder, position);
        }
    }

    /** An image post's pictures, up to three a row; a tap on one goes to onImageClick with its index. */
    private void bindImages(SocialViewHolder holder, VideoItemModel item, List<ImageItemModel> images) {
        holder.imagesLayout.removeAllViews();
        // Emptied on every bind so a recycled row never keeps another post's pictures. An empty
        // list hides the row; a null list also returns before the loop.
        holder.imagesLayout.setVisibility(images == null || images.isEmpty() ? View.GONE : View.VISIBLE);
        if (images == null) {
            return;
        }
        // Each picture is a zero-width view with weight 1, so the pictures share the width
        // equally; two pictures take half each. Example: with 5 pictures, indices 0 to 2 are
        // shown, with right margins of 6dp, 6dp and 0.
        for (int i = 0; i < images.size() && i < MAX_ROW_IMAGES; i++) {
            final ImageItemModel image = images.get(i);
            final int index = i;
            SimpleDraweeView view = new SimpleDraweeView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.rightMargin = i < MAX_ROW_IMAGES - 1 ? ScreenUtil.dp2px(SPACING_DP) : 0;
            holder.imagesLayout.addView(view, params);
            if (!TextUtils.isEmpty(image.getUrl())) {
                LoadImageUtil.loadImage(view, image.getUrl(), 0);
            }
            // Reports the post, the picture, its index (0 to 2, the same as its list index) and
            // the post's item type.
            view.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onImageClick(item, image, index, item.getItemType());
                }
            });
        }
    }

    private void bindClicks(final SocialViewHolder holder, final VideoItemModel item) {
        // The cover and the play button both send 1. The title sends 9 for a video post and 13,
        // the same as a row tap, for any other post.
        holder.coverLayout.setOnClickListener(v -> click(1, holder, item));
        holder.playButton.setOnClickListener(v -> click(1, holder, item));
        holder.titleView.setOnClickListener(v -> click(item.getItemType() == 3 ? 9 : 13, holder, item));
        holder.commentLayout.setOnClickListener(v -> click(2, holder, item));
        holder.avatar.setOnClickListener(v -> {
            Author author = item.getAuthor();
            // The avatar goes to the live room (3) when the author is broadcasting, otherwise to
            // the author home (4); the nickname always sends 4.
            click(author != null && author.isBroadingAnchor() ? 3 : 4, holder, item);
        });
        holder.nickname.setOnClickListener(v -> click(4, holder, item));
        holder.likeView.setOnClickListener(v -> toggleLike(holder, item));
        holder.shareView.setOnClickListener(v -> click(8, holder, item));
        holder.chatView.setOnClickListener(v -> click(10, holder, item));
        holder.commentPanel.setOnClickListener(v -> click(11, holder, item));
        holder.moreView.setOnClickListener(v -> click(12, holder, item));
        holder.itemView.setOnClickListener(v -> click(13, holder, item));
    }

    /** Shows the new like state and count at once, then asks for it (5 like, 6 cancel). */
    private void toggleLike(SocialViewHolder holder, VideoItemModel item) {
        // The view's selected state, not the model's hasThumbs, decides like or unlike. Example:
        // selected, with "12" stored, gives hasThumbs 0, thumbsNum "11", a label of 11 and type 6.
        boolean liked = holder.likeView.isSelected();
        int count = NumberUtil.parseInt(item.getThumbsNum(), 0) + (liked ? -1 : 1);
        item.setHasThumbs(liked ? 0 : 1);
        // Clamped at 0, so unliking an unparsable or zero count stores "0", not "-1".
        item.setThumbsNum(String.valueOf(Math.max(count, 0)));
        holder.likeView.setSelected(!liked);
        String shown = holder.likeView.getText().toString();
        // A label containing "万" is an abbreviated count that cannot be parsed back, so it is left
        // unchanged. Other labels are parsed, with blank as 0, and stepped by one; liking a blank
        // label shows "1".
        if (!shown.contains("万")) {
            holder.likeView.setText(String.valueOf(Math.max(NumberUtil.parseInt(shown, 0) + (liked ? -1 : 1), 0)));
        }
        // Sent after the model and view are changed, so the listener already sees the new state in
        // the model.
        click(liked ? 6 : 5, holder, item);
    }

    private void click(int type, SocialViewHolder holder, VideoItemModel item) {
        if (itemClickListener == null) {
            return;
        }
        // Header rows are subtracted. A holder no longer in the adapter has position -1, which
        // gives a negative value, and the tap is dropped.
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (position < 0) {
            return;
        }
        itemClickListener.onItemClick(type, position, item, holder);
    }

    @Override
    public void onViewRecycled(SocialViewHolder holder) {
        super.onViewRecycled(holder);
        // Header, empty and loading holders have all fields null, so only content rows are
        // reported.
        if (socialCallback != null && holder.getItemViewType() != HEADER_VIEW && holder.getItemViewType() != EMPTY_VIEW
                && holder.getItemViewType() != LOADING_VIEW) {
            socialCallback.onItemDetached(holder);
        }
    }

    /**
     * A feed row. SocialVideoUtil.bindItemView fills the cover, title, count and mark views; tvLike is likeView,
     * tvComment is commentView, playView is playButton. Header, empty and footer rows are holders too, with every
     * field null.
     */
    public static class SocialViewHolder extends BaseViewHolder {
        /** title */
        public TextView titleView;
        /** duration */
        public TextView durationView;
        /** watch count */
        public TextView watchCountView;
        /** a mark hidden on bind */
        public View markView;
        /** comment count's icon */
        public View commentIconView;

        public RelativeLayout videoContainer;
        public View coverLayout;
        public View playButton;
        public View commentPanel;
        /** like count (selected when liked) */
        public TextView likeView;
        public TextView tvLike;
        /** comment count */
        public TextView commentView;
        public TextView tvComment;
        public SimpleDraweeView coverView;
        public View playView;
        public TextView countdownText;
        public LinearLayout countdownLayout;
        public LinearLayout skipLayout;
        public TextView skipText;

        View authorLayout;
        SimpleDraweeView avatar;
        TextView nickname;
        View chatView;
        View moreView;
        View commentLayout;
        View shareView;
        View expandView;
        LinearLayout imagesLayout;
        private boolean playing;

        public SocialViewHolder(View itemView) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.social_feed_video_container);
            // The null checks in setAdShowing and setExpandVisible rely on this early return for
            // holders without feed views.
            if (videoContainer == null) {
                return;
            }
            coverView = itemView.findViewById(R.id.social_feed_cover);
            titleView = itemView.findViewById(R.id.social_feed_title);
            durationView = itemView.findViewById(R.id.social_feed_duration);
            watchCountView = itemView.findViewById(R.id.social_feed_watch_num);
            likeView = itemView.findViewById(R.id.social_feed_like);
            markView = itemView.findViewById(R.id.social_feed_mark);
            commentView = itemView.findViewById(R.id.social_feed_comment_num);
            commentIconView = itemView.findViewById(R.id.social_feed_comment_icon);
            coverLayout = itemView.findViewById(R.id.social_feed_cover_layout);
            playButton = itemView.findViewById(R.id.social_feed_play);
            commentPanel = itemView.findViewById(R.id.social_feed_comment_panel);
            tvLike = likeView;
            tvComment = commentView;
            playView = playButton;
            countdownLayout = itemView.findViewById(R.id.social_feed_countdown_layout);
            countdownText = itemView.findViewById(R.id.social_feed_countdown_text);
            skipLayout = itemView.findViewById(R.id.social_feed_skip_layout);
            skipText = itemView.findViewById(R.id.social_feed_skip_text);
            authorLayout = itemView.findViewById(R.id.social_feed_author_layout);
            avatar = itemView.findViewById(R.id.social_feed_avatar);
            nickname = itemView.findViewById(R.id.social_feed_nickname);
            chatView = itemView.findViewById(R.id.social_feed_chat);
            moreView = itemView.findViewById(R.id.social_feed_more);
            commentLayout = itemView.findViewById(R.id.social_feed_comment);
            shareView = itemView.findViewById(R.id.social_feed_share);
            expandView = itemView.findViewById(R.id.social_feed_expand);
            imagesLayout = itemView.findViewById(R.id.social_feed_images);
        }

        /** Marks the row as the one the inline player plays in. */
        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        /** Shows or hides the ad countdown and skip controls over the video. */
        public void setAdShowing(boolean showing) {
            // For feed rows, the countdown and skip areas are shown or hidden together; their
            // texts are left as they are.
            if (countdownLayout == null) {
                return;
            }
            countdownLayout.setVisibility(showing ? View.VISIBLE : View.GONE);
            skipLayout.setVisibility(showing ? View.VISIBLE : View.GONE);
        }

        public void setExpandVisible(boolean visible) {
            if (expandView != null) {
                expandView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
