package com.selvirel.video.social.manager;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.NetworkUtil;
import com.selvirel.video.social.view.ISocialView;
import com.selvirel.video.social.view.adapter.SocialAdapter;

/**
 * Plays a feed's videos without a tap: when the list comes to rest (or a new list is shown) the first row whose
 * video is wholly on screen is played through the page (ISocialView.playVideo), if autoplay is switched on
 * (AbTestManager.isAutoPlayEnabled) and the network is Wi-Fi. A playing row scrolled more than half out of view
 * is released (ISocialView.releaseVideo).
 */
public class SocialVideoAutoPlayHelper {

    private final RecyclerView recyclerView;
    private final ISocialView view;
    private boolean paused;

    public SocialVideoAutoPlayHelper(RecyclerView recyclerView, ISocialView view) {
        this.recyclerView = recyclerView;
        this.view = view;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** After a refreshed list is laid out: the scroll flag is reset and the first video may play. */
    public void onListRefreshed() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(() -> {
            view.resetScrollFlag();
            autoPlay(null);
        });
    }

    public void startAutoPlay() {
        onListRefreshed();
    }

    public void checkAutoPlay(SocialAdapter.SocialViewHolder current) {
        autoPlay(current);
    }

    /** Plays the first wholly visible video row unless a row already plays. */
    public void autoPlay(SocialAdapter.SocialViewHolder current) {
        if (paused || current != null || recyclerView == null || !canAutoPlay()) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (!(holder instanceof SocialAdapter.SocialViewHolder)) {
                continue;
            }
            SocialAdapter.SocialViewHolder socialHolder = (SocialAdapter.SocialViewHolder) holder;
            if (socialHolder.videoContainer == null || !socialHolder.videoContainer.isShown()
                    || visiblePercent(socialHolder) < 100) {
                continue;
            }
            int headers = recyclerView.getAdapter() instanceof SocialAdapter
                    ? ((SocialAdapter) recyclerView.getAdapter()).getHeaderLayoutCount() : 0;
            view.playVideo(i - headers, socialHolder, true);
            return;
        }
    }

    public void onScrolled(int dy, SocialAdapter.SocialViewHolder current) {
        if (current == null || current.videoContainer == null || dy == 0) {
            return;
        }
        if (visiblePercent(current) < 50) {
            view.releaseVideo(current.videoContainer);
        }
    }

    private boolean canAutoPlay() {
        return AbTestManager.getInstance().isAutoPlayEnabled() && NetworkUtil.isWifi(recyclerView.getContext());
    }

    private static int visiblePercent(SocialAdapter.SocialViewHolder holder) {
        int height = holder.videoContainer.getHeight();
        if (height <= 0) {
            return 0;
        }
        Rect rect = new Rect();
        if (!holder.videoContainer.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / height;
    }
}
