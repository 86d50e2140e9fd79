package com.selvirel.video.social.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.GridSpacingItemDecoration;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.presenter.IMatchedListPresenter;
import com.selvirel.video.social.presenter.impl.MatchedListPresenter;
import com.selvirel.video.social.view.IMatchedListView;
import com.selvirel.video.social.view.adapter.MatchedListAdapter;
import com.selvirel.video.social.widget.EndEmptyLoadMoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class MatchedListFragment extends SocialBaseFragment implements IMatchedListView {

    @BindView(R2.id.recycler_view)
    FrescoRecyclerView mRecyclerView;
    @BindView(R2.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;

    private IMatchedListPresenter presenter;
    private MatchedListAdapter adapter;
    private boolean viewCreated;
    private boolean hintVisible;
    private boolean visibleToUser;
    private AtomicBoolean finishGuard = new AtomicBoolean(false);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_matched_list;
    }

    @Override
    protected void initData() {
        presenter = new MatchedListPresenter(this);
        adapter = new MatchedListAdapter(new ArrayList<>());
    }

    @Override
    protected void initView(View view) {
        setupViews();
        setListeners();
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            hintVisible = true;
            tryLoadData();
            // With data already shown, every return to visibility refreshes the list from the
            // first page.
            if (adapter != null && adapter.getData().size() > 0) {
                loadData();
            }
        } else {
            hintVisible = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        switch (event.getType()) {
            case CHAT:
                // Reselecting the CHAT tab refreshes only when this page is visible and already
                // has items; an empty list is left to tryLoadData.
                if (visibleToUser && adapter != null && adapter.getData().size() > 0) {
                    loadData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads at most once per pair of "view ready" and "visible" signals: both flags are cleared
     * before loadData, so a new pair is needed to load again. The first branch re-arms the view
     * flag while views are bound and the list is empty, so an empty list is reloaded each time the
     * page becomes visible.
     */
    private void tryLoadData() {
        if (!viewCreated && mSrlRefresh != null && adapter != null
                && (adapter.getData() == null || adapter.getData().isEmpty())) {
            viewCreated = true;
        }
        if (viewCreated && hintVisible) {
            viewCreated = false;
            hintVisible = false;
            loadData();
        }
    }

    private void setupViews() {
        mSrlRefresh.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(mActivityRef.get()));
        setupAdapter();
        // The adapter is set up first because the span lookup reads its data size.
        mRecyclerView.setLayoutManager(createGridLayoutManager(2));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(ScreenUtil.dp2px(7.0F), false));
    }

    private void loadData() {
        presenter.refreshList();
    }

    private void setupAdapter() {
        adapter.setLoadMoreView(new EndEmptyLoadMoreView().setAdapter(adapter));
        adapter.setOnLoadMoreListener(() -> {
            presenter.loadList();
        }, mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // Triggers the next page load before the last items are reached.
        adapter.setPreLoadNumber(4);
        setupEmptyView();
        mRecyclerView.setAdapter(adapter);
    }

    private void setupEmptyView() {
        // Inflated against the list's parent without attaching it, so its layout params resolve
        // while the adapter decides where it is shown.
        View noDataView = LayoutInflater.from(getContext()).inflate(R.layout.view_watched_empty, (ViewGroup) mRecyclerView.getParent(), false);
        adapter.setEmptyView(noDataView);
    }

    public GridLayoutManager createGridLayoutManager(int columns) {
        GridLayoutManager manager = new CrashCatchGridManager(getContext(), columns);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 数据条目各占一列，其后的条目（如加载更多）占满整行
                return position < adapter.getData().size() ? 1 : columns;
            }
        });
        return manager;
    }

    public void setListeners() {
        mSrlRefresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            loadData();
            ReportUtil.reportFeedRefresh(new ReportInfo().setStyle("1")
                    .setFrom("10")
                    .setChannel(String.valueOf(9527)));
        });
        adapter.setOnItemClickListener((position, author) -> {
            // A click without an author does nothing, and no report is sent.
            if (author != null) {
                ReportUtil.reportAuthorClick(new ReportInfo().setPublisherId(author.getId()).setFrom("8"));
                Router.build("qkan://app/social_author_home").with("extra_social_author_info", author).go(getContext());
            }
        });
    }

    public void onRefreshDone(String style) {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setStyle(style)
                .setFrom("10")
                .setChannel("200");
        ReportUtil.reportFeedRefresh(reportInfo);
        // The finish event is posted only while a pull-to-refresh is still running.
        if (mSrlRefresh.isRefreshing()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void showMatched(List<Author> list, boolean end) {
        // Results arriving after the activity is gone or finishing are dropped without touching
        // the views.
        if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return;
        }
        // Stops the pull-to-refresh header before new data replaces the list.
        finishRefreshSafely();
        BaseAdapterUtil.setAdapterData(false, true, list, end, adapter, "右滑越多越容易收获喜欢哦~", R.drawable.img_matched_list_empty, true, null, null);
    }

    @Override
    public void showLoading() {
        // Guards calls arriving before initData has created the adapter.
        if (adapter == null) {
            return;
        }
        adapter.loadMoreComplete();
        finishRefreshSafely();
    }

    @Override
    public void showEmpty() {
        finishRefreshSafely();
        // Marks the list as having no further pages, so scrolling stops requesting more.
        adapter.loadMoreEnd();
    }

    /**
     * The flag is set only while finishRefresh runs, so a nested call made from inside it returns
     * without finishing the refresh a second time.
     */
    private void finishRefreshSafely() {
        if (!finishGuard.get()) {
            finishGuard.set(true);
            mSrlRefresh.finishRefresh();
            finishGuard.set(false);
        }
    }
}
