/*
 * Shows a two-column grid of short videos whose data comes from a presenter, which calls back
 * through the view-interface methods here (showVideoList, setRefreshing, showLoading, hideLoading,
 * showPosition). Setup is gated: the grid, the adapter and the first request run only once the
 * view-created and user-visible flags are both set, and then both flags are cleared.
 * Pull-to-refresh and the error-retry button call requestData, and load-more calls the presenter's
 * loadMore; each of these also sends a list-load report whose style value tells them apart.
 * EventBus subscribers update items changed elsewhere (dislikes, thumbs-up counts, share masks),
 * and onActivityResult writes back the item returned by the detail screen.
 */
package com.selvirel.video.social.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.gdt.GdtAdUtil;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.GridSpacingItemDecoration;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.presenter.impl.SocialSmallVideoPresenter;
import com.selvirel.video.social.view.ISocialSmallVideoView;
import com.selvirel.video.social.view.adapter.SocialSmallVideoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class SocialSmallVideoFragment extends BaseFragment implements ISocialSmallVideoView {

    /**
     * Passed to the router when the detail screen is opened; the matching result comes back
     * through onActivityResult.
     */
    public static final int REQUEST_CODE_VIDEO_DETAIL = 1001;

    @BindView(R2.id.small_video_tab_recycler_view)
    FrescoRecyclerView mRecyclerView;
    @BindView(R2.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;

    /**
     * Cleared by pull-to-refresh and by the gated first load, and set by the error-retry button;
     * hideLoading shows the adapter's loading status only while this is true.
     */
    private AtomicBoolean mIsLoading = new AtomicBoolean(false);
    private SocialSmallVideoPresenter mPresenter;
    private SocialSmallVideoAdapter mAdapter;
    private ReportInfo mReportInfo;
    /**
     * Set true when a refresh starts (initView, refreshWithStyle) and cleared by finishRefresh.
     */
    private boolean mPendingReport = false;
    /**
     * Becomes true on any scroll-state change and false again when showVideoList receives position
     * 2. While it is false, every bound video position is forwarded to the presenter's
     * setPosition.
     */
    private boolean mUserScrolled;
    /**
     * Re-entry guard for finishRefresh, so a nested call made while the refresh layout is
     * finishing is skipped.
     */
    private AtomicBoolean mIsFinishingRefresh = new AtomicBoolean(false);
    private long mLastLoadTime = 0;
    /**
     * Its pending callbacks are dropped in onDestroy, after which the handler is set to null.
     */
    private WeakHandler mHandler = new WeakHandler();
    /**
     * Together with mIsViewCreated, this decides in loadDataIfReady whether setup and the first
     * request may run.
     */
    private boolean mIsUserVisible;
    private boolean mIsViewCreated;
    private ShimmerFrameLayout mShimmerLayout;
    private boolean mReportEnabled = true;
    /**
     * Kept so that setupRecyclerView can remove the previous decoration before adding a new one;
     * without this, spacing would pile up each time setup runs again.
     */
    private GridSpacingItemDecoration mItemDecoration;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_small_video;
    }

    @Override
    protected void initData() {
        // The presenter exists and has been asked for its first page before the adapter is built;
        // the adapter starts empty and showVideoList fills it.
        mPresenter = new SocialSmallVideoPresenter(this);
        mPresenter.refresh();
        mAdapter = new SocialSmallVideoAdapter(getActivity(), new ArrayList<>());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        GdtAdUtil.initRecyclerView(mRecyclerView);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        CacheVideoListUtil.resetSmallVideoCount();
        if (mHandler != null) {
            // Passing null removes every pending callback and message, not just one kind.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mShimmerLayout != null) {
            mShimmerLayout.stopShimmer();
        }
        if (mAdapter != null) {
            mAdapter.resetLoadMore();
        }
        ICpcAdManager.INSTANCE.onPageDestroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initView(View view) {
        setupListeners();
        mIsLoading.set(false);
        mPendingReport = true;
        if (mReportInfo == null) {
            mReportInfo = new ReportInfo();
        }
        // The initial load is reported with style "5"; refresh and retry use "1", load-more uses
        // "3", and refreshWithStyle uses whatever the caller passes.
        mReportInfo.setStyle("5").setFrom("3").setChannel("200");
        ReportUtil.reportListLoad(mReportInfo);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIsViewCreated = true;
        // Only marks the view ready; loading waits until setUserVisibleHint also reports
        // visibility.
        loadDataIfReady();
    }

    /**
     * ViewPager的情况下，切换tab会回调这个方法设置 Fragment 的可见状态
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsUserVisible = true;
            loadDataIfReady();
        } else {
            mIsUserVisible = false;
        }
    }

    /**
     * 这时候一般弄个变量用来判断 View 创建了没，避免上面的 onCreate 方法还没执行，导致空指针异常
     */
    private void loadDataIfReady() {
        // After a load clears both flags, a later visibility change reloads only when the refresh
        // layout is bound and the list is still empty. For example, if the first load returned
        // nothing, showing the tab again reruns setup; if it returned 20 items, nothing happens.
        if (!mIsViewCreated) {
            if (mSrlRefresh != null && mAdapter != null && (mAdapter.getData() == null || mAdapter.getData().isEmpty())) {
                mIsViewCreated = true;
            }
        }
        if (mIsViewCreated && mIsUserVisible) {
            // Both flags are cleared so the next visibility change does not rebuild the grid and
            // refetch unless the empty-list check above sets the view flag again.
            mIsViewCreated = false;
            mIsUserVisible = false;
            mIsLoading.set(false);
            setupRecyclerView();
            requestData();
        }
    }

    private void setupRecyclerView() {
        mSrlRefresh.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(mActivityRef.get()));
        setupAdapter();
        // Two columns; the same value is used as the full-row span for non-data rows.
        mRecyclerView.setLayoutManager(createGridLayoutManager(2));
        if (mItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mItemDecoration);
        }
        mItemDecoration = new GridSpacingItemDecoration(ScreenUtil.dp2px(7.0F), false);
        mRecyclerView.addItemDecoration(mItemDecoration);
    }

    private void requestData() {
        // Clears the presenter's cache and notifies the cold-start manager; no refresh or loadMore
        // call is made on the presenter here.
        mPresenter.clearCache();
        ColdStartManager.getInstance().onFeedRequest(null);
    }

    private void setupAdapter() {
        mAdapter.setLoadMoreView(new BaseLoadMoreView().withAdapter(mAdapter));
        // The load-more listener is bound to mRecyclerView, so the adapter fires it as the user
        // scrolls toward the end of the list.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.loadMore();
                if (mReportInfo == null) {
                    mReportInfo = new ReportInfo();
                }
                mReportInfo.setStyle("3").setFrom("3").setChannel("200");
                ReportUtil.reportListLoad(mReportInfo);
                ColdStartManager.getInstance().onFeedRequest(null);
            }
        }, mRecyclerView);
        // If the first page does not fill the screen, load-more is turned off and no footer
        // request is triggered.
        mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // Load-more is requested once the list is 4 items from its end, rather than only at the
        // last item.
        mAdapter.setPreLoadNumber(4);
        // The empty view (the shimmer placeholder) is set before the adapter is attached, so it
        // shows as soon as the grid appears empty.
        setupEmptyView();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setupEmptyView() {
        // The recycler's parent is passed only to supply layout params; attachToRoot is false
        // because the adapter takes ownership of the view.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout loadingEmptyView = emptyView.findViewById(R.id.loading_empty_view);
        // Inflated with attachToRoot true, so the returned view is loadingEmptyView itself, and
        // the shimmer container is looked up inside it.
        View loadingLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_small_video_list_place_holder, loadingEmptyView, true);
        mShimmerLayout = loadingLayout.findViewById(R.id.sfl_container);
        mShimmerLayout.startShimmer();
        mAdapter.setEmptyView(emptyView);
    }

    /**
     * The pageSize parameter is the column count, not a page length.
     */
    public GridLayoutManager createGridLayoutManager(int pageSize) {
        CrashCatchGridManager manager = new CrashCatchGridManager(getContext(), pageSize);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Data rows take one column and every later position (such as the load-more
                // footer) takes the full width. With 10 items in two columns, position 9 spans 1
                // and position 10 spans 2.
                return position < mAdapter.getData().size() ? 1 : pageSize;
            }
        });
        return manager;
    }

    public void setupListeners() {
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mIsLoading.set(false);
                requestData();
                if (mReportInfo == null) {
                    mReportInfo = new ReportInfo();
                }
                mReportInfo.setStyle("1").setFrom("3").setChannel("200");
                ReportUtil.reportListLoad(mReportInfo);
            }
        });
        mAdapter.setOnItemClickListener(new SocialSmallVideoAdapter.OnSmallVideoItemClickListener() {
            @Override
            public void onItemClick(int adapterPosition, int videoPosition, SocialSmallVideoAdapter.SmallVideoViewHolder holder) {
                // Taps that come too close together are dropped, so a double tap does not open the
                // detail screen twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Only an adapterPosition value of 1 opens the detail screen; any other value is
                // ignored.
                if (1 == adapterPosition) {
                    openVideoDetail(videoPosition);
                }
            }
        });
        mAdapter.setVideoCallback(new SocialSmallVideoAdapter.VideoCallback() {
            @Override
            public void onVideoBind(SocialSmallVideoAdapter.SmallVideoViewHolder holder, int position) {
                // Runs on every bind, before the scroll check, so the presenter's removeItem is
                // called for each position whether or not the user has scrolled.
                mPresenter.removeItem(position);
                if (mUserScrolled) {
                    return;
                }
                mPresenter.setPosition(position);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state change counts, including settling and idle, so this stops bind-driven
                // setPosition calls until showVideoList resets the flag.
                mUserScrolled = true;
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // The grid manager from createGridLayoutManager is a GridLayoutManager, which
                    // extends LinearLayoutManager, so this branch applies to the grid set up here.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        // These are the plain visible-position queries, so partly visible items
                        // count too, despite the variable names.
                        int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // RecyclerView returns -1 (NO_POSITION) when nothing is laid out, for
                        // example while the list is empty.
                        if (firstCompletelyVisibleItemPosition == -1 || lastCompletelyVisibleItemPosition == -1) {
                            return;
                        }
                        mPresenter.initPlayer(getContext(), mAdapter.getData().size(), firstCompletelyVisibleItemPosition, lastCompletelyVisibleItemPosition);
                        // With first 2 and last 5, the count is 4 and setPosition receives 2, 3, 4
                        // and 5.
                        int shownItemCount = lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition + 1;
                        for (int i = 0; i < shownItemCount; i++) {
                            mPresenter.setPosition(firstCompletelyVisibleItemPosition + i);
                        }
                    }
                }
            }
        });
    }

    public void refreshWithStyle(String style) {
        if (mReportInfo == null) {
            mReportInfo = new ReportInfo();
        }
        mReportInfo.setStyle(style).setFrom("3").setChannel("200");
        ReportUtil.reportListLoad(mReportInfo);
        mIsLoading.set(false);
        mPendingReport = true;
        // If autoRefresh returns false, no refresh starts; LoadFinishEvent is then posted
        // directly, the same event that is sent when a load ends.
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
        // Scrolls back to the top whether or not the refresh started.
        mRecyclerView.scrollToPosition(0);
    }

    private void openVideoDetail(int position) {
        Bundle bundle = new Bundle();
        // These extra keys are the ones onActivityResult reads back when the detail screen
        // returns.
        bundle.putInt("extra_news_item_position", position);
        VideoItemModel videoItemModel = mPresenter != null ? mPresenter.getVideoItem(position) : null;
        bundle.putSerializable("extra_news_item_model", videoItemModel);
        bundle.putSerializable("extra_pager_model", mPresenter.getPager());
        bundle.putInt("extra_news_from", 33);
        Router.build("qkan://app/small_video_detail").requestCode(REQUEST_CODE_VIDEO_DETAIL).with(bundle).go(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and result code are not checked; any result that carries data goes
        // through the index and model checks below.
        if (data == null) return;
        int position = data.getIntExtra("extra_news_item_position", -1);
        VideoItemModel itemModel = (VideoItemModel) data.getSerializableExtra("extra_news_item_model");
        if (mRecyclerView == null || mAdapter == null) {
            return;
        }
        // A missing position defaults to -1, which fails the index check, so the list is left
        // unchanged. A null model is also ignored.
        if (ListUtils.isValidIndex(position, mAdapter.getData()) && itemModel != null) {
            // The item is replaced in place and only that cell is redrawn.
            mAdapter.getData().set(position, itemModel);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showVideoList(boolean isClear, int position, List<VideoItemModel> data, String title, boolean hasMore) {
        // Stops if the hosting activity is gone or finishing, so no views are touched after
        // teardown.
        if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return;
        }
        // Position 2 resets mUserScrolled, so the next bound videos are forwarded to the
        // presenter's setPosition again.
        if (position == 2) {
            mUserScrolled = false;
        }
        if (mShimmerLayout != null) {
            mShimmerLayout.stopShimmer();
        }
        finishRefresh();
        // isClear and the presenter's first-page flag decide whether the adapter's list is
        // replaced or appended to; hasMore controls the load-more footer.
        BaseAdapterUtil.setListData(isClear, mPresenter.isFirstPage(), data, hasMore, mAdapter, title, R.drawable.img_no_data, false, null, null);
        // Posted after the list is filled, on both the success path and the error path
        // (setRefreshing).
        EventBus.getDefault().post(new LoadFinishEvent());
    }


    @Override
    public void setRefreshing(boolean isError) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (mShimmerLayout != null) {
            mShimmerLayout.stopShimmer();
        }
        if (isError) {
            MsgUtilsWrapper.showToast(mContext, mContext.getString(R.string.str_network_error_common));
        }
        finishRefresh();
        // Ends any in-progress load-more before the error view replaces the content.
        mAdapter.loadMoreComplete();
        BaseAdapterUtil.showLoadError(mAdapter, getActivity(), mPresenter.isFirstPage(), null, mContext.getString(R.string.network_error), R.drawable.img_network_err, true,  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets mIsLoading so that hideLoading shows the adapter's loading status while the
                // retry runs.
                mIsLoading.set(true);
                requestData();
                if (mReportInfo == null) {
                    mReportInfo = new ReportInfo();
                }
                mReportInfo.setStyle("1").setFrom("3").setChannel("200");
                ReportUtil.reportListLoad(mReportInfo);
            }
        });
    }

    private void finishRefresh() {
        if (!mIsFinishingRefresh.get()) {
            // The flag is set before finishRefresh and cleared after it, so a call made while
            // finishRefresh is running is skipped.
            mIsFinishingRefresh.set(true);
            mSrlRefresh.finishRefresh();
            mIsFinishingRefresh.set(false);
            mPendingReport = false;
        }
    }

    @Override
    public void showError(int position, String data) {

    }

    @Override
    public void showLoading() {
        // Marks load-more as ended on the adapter, so the footer stops asking for more pages.
        mAdapter.loadMoreEnd();
    }

    @Override
    public void showPosition(int position) {
        // Out-of-range positions, including a negative result from the dislike lookup, are
        // ignored.
        if (mAdapter != null && position >= 0 && position < mAdapter.getData().size()) {
            mAdapter.getData().remove(position);
            // The whole grid is redrawn instead of a single removal, so every cell below the
            // removed one gets its new position.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeEvent(DislikeEvent event) {
        if (mPresenter == null) {
            return;
        }
        // Only dislikes with a from value of 1 remove an item; the position is found by matching
        // the event against the adapter's current list.
        if (event.getFrom() == 1 && mAdapter != null) {
            showPosition(event.getVideoPositionInArray(mAdapter.getData()));
        }
    }

    @Override
    public void hideLoading() {
        // Stored on every call, even when the loading status is not shown.
        mLastLoadTime = System.currentTimeMillis();
        if (mSrlRefresh != null && mIsLoading.get()) {
            BaseAdapterUtil.setLoadingStatus(mAdapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ICpcAdManager.INSTANCE.onPageResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThumbsEvent(SmallVideoThumbsEvent event) {
        if (mPresenter == null) return;
        // Works on the presenter's item list; the adapter is only asked to redraw at the end.
        List<VideoItemModel> videoItemList = mPresenter.getVideoItems();
        if (videoItemList == null) return;
        int itemPosition = event.getVideoPositionInArray(videoItemList);
        int thumbsState = event.isThumbs() ? 1 : 0;
        if (!ListUtils.isValidIndex(itemPosition, videoItemList)) {
            return;
        }
        VideoItemModel itemData = videoItemList.get(itemPosition);
        // Items of type 4 are skipped and keep their thumbs-up state.
        if (itemData.getItemType() == 4) {
            return;
        }
        int ori = itemData.getHasThumbs();
        // Repeated events change nothing: liking an already-liked item, or unliking an item that
        // is not liked, returns here. Any other stored value passes through and is overwritten.
        if (ori == 1 && thumbsState != 0) {
            return;
        }
        if (ori == 0 && thumbsState == 0) {
            return;
        }
        itemData.setHasThumbs(thumbsState);
        String num = itemData.getThumbsNum();
        // An empty or unparsable count is treated as 0.
        int thumbsNum = NumberUtil.parseInt(TextUtils.isEmpty(num) ? "0" : num, 0);
        if (thumbsState != 0) {
            thumbsNum = thumbsNum + 1;
        } else {
            thumbsNum = thumbsNum - 1;
        }
        // The count never drops below zero. For example, "12" becomes "13" on a like, while an
        // empty count unliked becomes -1 and is clamped to "0".
        if (thumbsNum < 0) {
            thumbsNum = 0;
        }
        itemData.setThumbsNum(String.valueOf(thumbsNum));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterDataChangeEvent(HighLightEvent event) {
        // Only type 6 events trigger a redraw; all others are ignored.
        if (event.type == 6) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaskShareSuccessEvent(MaskShareSuccessEvent event) {
        // Unlike the other subscribers, this does not check that the presenter is set before using
        // it.
        List<VideoItemModel> videoItemList = mPresenter.getVideoItems();
        if (videoItemList == null) return;
        if (TextUtils.isEmpty(event.getVideoId())) {
            return;
        }
        // Stops at the first item whose id matches. The mask is closed only when its action is
        // SHARE, and no redraw is requested here.
        for (VideoItemModel itemModel : videoItemList) {
            if (!TextUtils.equals(itemModel.getId(), event.getVideoId())) {
                continue;
            }
            VideoMaskModel videoMaskModel = itemModel.getVideoMask();
            if (videoMaskModel != null && videoMaskModel.getAction() == VideoMaskModel.Action.SHARE) {
                videoMaskModel.closeSwitch();
            }
            break;
        }
    }

}
