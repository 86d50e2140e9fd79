/*
 * Shows one author's videos in a three-column grid, nine per page. initData reads the author id,
 * initView builds the grid with its tap and load-more hooks, and loadData registers the
 * WorksSubscriber and asks for the first page. request stores the EMRequest it sends.
 * onSocialEvent is reached through the subscriber and accepts only the type 217 answer whose
 * requestId matches that stored request. It then replaces or extends works and updates the page
 * number and the adapter's total. A tap passes the item, its position and the author id to the
 * small-video detail route.
 */
package com.selvirel.video.social.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.SocialWorksAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The "作品" page of an author: the author's videos three a row (socplat/platVideo, 217), a page after the last
 * one shown; a tap opens the video in the small-video pager.
 */
public class SocialWorksFragment extends BaseFragment {
    /**
     * Page size sent with each request; a reply shorter than this sets the total to the items
     * held, as shown in onSocialEvent.
     */
    private static final int PAGE_SIZE = 9;

    private final List<VideoItemModel> works = new ArrayList<>();
    private SocialWorksAdapter adapter;
    private String authorId;
    private EMRequest request;
    /**
     * Whether the request in flight is a refresh; onSocialEvent reads it to choose between
     * clearing and appending, so it must belong to the request stored in request.
     */
    private boolean refreshing;
    /**
     * Pages shown so far: set to 1 after a refresh and raised after each appended page, so the
     * next load asks for page + 1.
     */
    private int page;
    private final WorksSubscriber worksSubscriber = new WorksSubscriber(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_works;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        authorId = args == null ? "" : args.getString("extra_author_id", "");
    }

    @Override
    protected void initView(View view) {
        RecyclerView list = view.findViewById(R.id.works_recycler);
        CrashCatchGridManager manager = new CrashCatchGridManager(getContext(), 3);
        list.setLayoutManager(manager);
        adapter = new SocialWorksAdapter(works);
        BaseAdapterUtil.initAdapter(adapter, getContext(), list, null);
        adapter.setOnLoadMoreListener(() -> request(false), list);
        adapter.setItemClickListener((position, holder) -> {
            // Blocks double taps and positions outside works, such as a stale position after a
            // refresh has shortened the list.
            if (ClickUtil.isFastDoubleClick() || position < 0 || position >= works.size()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("extra_news_item_position", position);
            bundle.putSerializable("extra_news_item_model", works.get(position));
            bundle.putString("extra_author_id", authorId);
            bundle.putInt("extra_news_from", 33);
            Router.build("qkan://app/small_video_detail").with(bundle).go(this);
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // The check comes first because loadData may run more than once, and EventBus throws when
        // one subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(worksSubscriber)) {
            EventBus.getDefault().register(worksSubscriber);
        }
        request(true);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(worksSubscriber);
        super.onDestroyView();
    }

    /** The index (EvIndexSocial) gives this page one subscriber of its own: a redraw asked by type 6. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterDataChangeEvent(HighLightEvent event) {
        if (event.type == 6 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Takes the list answers for the page, which the index does not name on the fragment. */
    public static class WorksSubscriber {
        private final SocialWorksFragment fragment;

        WorksSubscriber(SocialWorksFragment fragment) {
            this.fragment = fragment;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSocialEvent(SocialEvent event) {
            fragment.onSocialEvent(event);
        }
    }

    private void request(boolean refresh) {
        refreshing = refresh;
        // A refresh sends page 1 and an empty last id. A next page sends the id of the last item
        // shown; after one full page that is page 2 with the ninth item's id.
        String lastId = refresh || works.isEmpty() ? "" : works.get(works.size() - 1).getId();
        request = QkdApi.getSocialApi().requestSecondaryByIdTexts(refresh ? 1 : page + 1, PAGE_SIZE, lastId, authorId);
    }

    void onSocialEvent(SocialEvent event) {
        // The requestId match drops answers to any other request, including an older one that a
        // later request call replaced.
        if (event.type != 217 || request == null || request.requestId != event.requestId || adapter == null) {
            return;
        }
        VideoListResponse response = (VideoListResponse) event.data;
        if (!event.success || response == null || response.getData() == null) {
            // The retry in the error view always refreshes from page 1, whatever page failed.
            BaseAdapterUtil.showLoadError(adapter, getActivity(), refreshing, null, getString(R.string.network_error),
                    R.drawable.img_network_err, true, v -> request(true));
            return;
        }
        List<VideoItemModel> items = response.getData().getItems();
        if (items == null) {
            items = new ArrayList<>();
        }
        if (refreshing) {
            works.clear();
            page = 1;
        } else {
            page++;
        }
        works.addAll(items);
        // The total is one past the items held only after a full page. A refresh bringing nine
        // items sets it to 10, while a page of five after eighteen items sets it to 23, the exact
        // count held.
        adapter.setTotalCount(items.size() < PAGE_SIZE ? works.size() : works.size() + 1);
        BaseAdapterUtil.setListData(refreshing, refreshing, works, adapter.hasMore(), adapter, getString(R.string.works_empty),
                R.drawable.img_no_data, false, null, null);
    }
}
