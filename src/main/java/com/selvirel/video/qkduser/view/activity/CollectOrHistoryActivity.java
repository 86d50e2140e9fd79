/*
 * Lists the member's collected videos in a three-column grid, page by page. Each page is asked
 * through the social API, and the answer arrives later as a SocialEvent on the main thread.
 * onSocialEvent matches that answer to the latest request, then replaces or extends the list. The
 * refreshing and page fields carry the state between asking and answering.
 */
package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.social.view.adapter.SocialWorksAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Route qkan://app/collect: the member's collected videos (video/favoriteList, 221), the newest collect first,
 * three a row; a tap opens the video in the small-video pager. Asked again each time the page shows, so a
 * collect cancelled on the video's page leaves the list.
 */
public class CollectOrHistoryActivity extends BaseActivity {
    /**
     * A page shorter than this marks the end of the collection.
     */
    private static final int PAGE_SIZE = 18;

    private final List<VideoItemModel> videos = new ArrayList<>();
    private SocialWorksAdapter adapter;
    private EMRequest request;
    private boolean refreshing;
    /**
     * This is the last page applied. It advances only when an answer arrives, so a failed
     * load-more asks for the same page again.
     */
    private int page;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_or_history;
    }

    @Override
    protected void initView() {
        RecyclerView list = findViewById(R.id.collect_recycler);
        list.setLayoutManager(new CrashCatchGridManager(this, 3));
        adapter = new SocialWorksAdapter(videos);
        BaseAdapterUtil.initAdapter(adapter, this, list, null);
        adapter.setOnLoadMoreListener(() -> request(false), list);
        adapter.setItemClickListener((position, holder) -> {
            // This drops fast repeat taps, and positions that fall outside the current list.
            if (ClickUtil.isFastDoubleClick() || position < 0 || position >= videos.size()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("extra_news_item_position", position);
            bundle.putSerializable("extra_news_item_model", videos.get(position));
            bundle.putInt("extra_news_from", 29);
            Router.build("qkan://app/small_video_detail").with(bundle).go(this);
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is refreshed from page 1 on every resume.
        request(true);
    }

    private void request(boolean refresh) {
        refreshing = refresh;
        // The request is kept so onSocialEvent can match the answer's requestId. A newer request
        // replaces it, so the older answer is then ignored.
        request = QkdApi.getSocialApi().requestCollectVideos(refresh ? 1 : page + 1, PAGE_SIZE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // This skips other event types, and answers to any request other than the last one.
        if (event.type != 221 || request == null || request.requestId != event.requestId) {
            return;
        }
        VideoListResponse response = (VideoListResponse) event.data;
        if (!event.success || response == null || response.getData() == null) {
            BaseAdapterUtil.showLoadError(adapter, this, refreshing, null, getString(R.string.network_error),
                    R.drawable.img_network_err, true, v -> request(true));
            return;
        }
        List<VideoItemModel> items = response.getData().getItems();
        // A missing item list counts as empty, so a refresh with no items clears the grid.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (refreshing) {
            videos.clear();
            page = 1;
        } else {
            page++;
        }
        videos.addAll(items);
        // If 18 items arrive with 18 already listed, the total becomes 37. If only 5 arrive, it
        // becomes 23, equal to the list's size.
        adapter.setTotalCount(items.size() < PAGE_SIZE ? videos.size() : videos.size() + 1);
        BaseAdapterUtil.setListData(refreshing, refreshing, videos, adapter.hasMore(), adapter, "暂无收藏",
                R.drawable.img_no_data, false, null, null);
    }
}
