/*
 * Shows the playing small video's cached comments as floating text items in a container the page
 * attaches. setVideo clears the container and queues the video's comments, and each add is posted
 * to the container and checked again when it runs, so an add queued for an earlier video or after
 * showing stopped is dropped. At most MAX_ITEMS items stay, the oldest removed first. The listener
 * hears when the first item appears, when a non-empty container is cleared and which comment a
 * tapped item belongs to. Ad mode, hiding by the member and blocking each clear what is shown;
 * pausing only stops new items.
 */
package com.selvirel.video.social.manager.danmaku;

import android.app.Activity;
import android.text.TextUtils;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.social.manager.danmaku.widget.SocialDanmakuBaseLayout;
import com.selvirel.video.social.manager.danmaku.widget.SocialDanmakuContainerLayout;
import com.selvirel.video.social.manager.danmaku.widget.SocialDanmakuTextLayout;

import java.util.List;

/**
 * Danmaku over the small-video detail page: the comments of the playing video float over it as
 * text items, newest last, at most MAX_ITEMS at a time. A tap on one opens its comment. Nothing is
 * shown on ad pages, while paused, when the member hid them, or while blocked.
 */
public class SocialSmallVideoDanmakuManager {
    private static final int MAX_ITEMS = 3;

    public interface OnSmallVideoDanmakuListener {
        void onShowCommentDetail(String commentId);

        void onShowDanmaku();

        void onRemoveDanmaku();

        void onMuteVideo(boolean mute);
    }

    private final Activity activity;
    private SocialDanmakuContainerLayout container;
    private OnSmallVideoDanmakuListener listener;
    private VideoItemModel video;
    private String pvId;
    private boolean adMode;
    private boolean userHidden;
    private boolean paused;
    private boolean blocked;

    public SocialSmallVideoDanmakuManager(Activity activity) {
        this.activity = activity;
    }

    public void attach(SocialDanmakuContainerLayout container) {
        this.container = container;
    }

    public void setListener(OnSmallVideoDanmakuListener listener) {
        this.listener = listener;
    }

    /** A new video: its cached comments become the danmaku. */
    public void setVideo(VideoItemModel video, String pvId) {
        this.video = video;
        this.pvId = pvId;
        clear();
        if (video == null || TextUtils.isEmpty(video.getId())) {
            return;
        }
        List<CommentItemModel> comments = CommentCacheUtil.getInstance().getComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, video.getId(), null);
        // The loop runs backwards so the comment at index 0 is added last and ends up newest: five
        // comments at 0..4 are posted as 4, 3, 2, 1, 0, and after trimming the children are 2, 1,
        // 0.
        for (int i = comments.size() - 1; i >= 0; i--) {
            addComment(comments.get(i));
        }
    }

    public void addComment(CommentItemModel comment) {
        // Checked at once to skip posting; a container must be attached first, or the comment is
        // dropped, not kept for later.
        if (comment == null || container == null || activity == null || !canShow() || TextUtils.isEmpty(comment.getContent())) {
            return;
        }
        // The current video is captured so the posted runnable can tell whether setVideo switched
        // videos before it ran.
        VideoItemModel forVideo = video;
        Runnable add = () -> {
            // Re-checked when the post runs, since a pause, block, hide or new video may have come
            // between posting and running.
            if (!canShow() || video != forVideo) {
                return;
            }
            SocialDanmakuTextLayout item = new SocialDanmakuTextLayout(activity);
            item.setComment(comment.getContent());
            item.setAvatar(comment.getAvatar());
            item.setOnClickListener((SocialDanmakuBaseLayout.OnClickListener) view -> {
                if (listener != null) {
                    listener.onShowCommentDetail(comment.getId());
                }
            });
            // The oldest child sits at index 0, so removing it before the add keeps the count at
            // MAX_ITEMS or below.
            if (container.getChildCount() >= MAX_ITEMS) {
                container.removeViewAt(0);
            }
            container.addView(item);
            // A count of 1 after the add means the container was empty, so onShowDanmaku fires
            // once per change from empty to shown.
            if (container.getChildCount() == 1 && listener != null) {
                listener.onShowDanmaku();
            }
        };
        container.post(add);
    }

    private boolean canShow() {
        return isEnabled() && !adMode && !userHidden && !paused;
    }

    public void clear() {
        // onRemoveDanmaku fires only when something was removed, so clearing an empty container
        // tells the listener nothing.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            if (listener != null) {
                listener.onRemoveDanmaku();
            }
        }
    }

    public void pause() {
        // Items already shown stay; only adds that run while paused are dropped.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void setAdMode(boolean adMode) {
        this.adMode = adMode;
        if (adMode) {
            clear();
        }
    }

    public boolean isAdMode() {
        return adMode;
    }

    public boolean isEnabled() {
        return !blocked;
    }

    public void setUserHidden(boolean userHidden) {
        this.userHidden = userHidden;
        if (userHidden) {
            clear();
        }
    }

    public boolean isUserHidden() {
        return userHidden;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
        if (blocked) {
            clear();
        }
    }
}
