/*
 * Shows a pull-to-refresh list of online authors. The presenter created in initData is the only
 * data source. loadData, pull-to-refresh and the retry action call loadOnlineUsers, and reaching
 * the end of the list calls refreshOnlineUsers. The presenter answers through showAuthors or
 * showLoadFailed, which stop the spinners and pass the result to BaseAdapterUtil. Tapping a row
 * opens the author's home page, and tapping its chat action opens a message page.
 */
package com.selvirel.video.social.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.presenter.ISocialOnlinePresenter;
import com.selvirel.video.social.presenter.impl.SocialOnlinePresenter;
import com.selvirel.video.social.view.ISocialOnlineView;
import com.selvirel.video.social.view.adapter.SocialOnlineAdapter;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class SocialOnlineFragment extends SocialBaseFragment implements ISocialOnlineView {

    private static final int PAGE_SIZE = 12;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    private ISocialOnlinePresenter presenter;
    private SocialOnlineAdapter adapter;

    @Override
    protected void initData() {
        super.initData();
        presenter = new SocialOnlinePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Needs mActivityRef to hold a live activity at this point, because the header is built
        // from it.
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(mActivityRef.get()));
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        initAdapter();
        initListeners();
    }

    private void initAdapter() {
        adapter = new SocialOnlineAdapter(new ArrayList<>());
        adapter.setLoadMoreView(new BaseLoadMoreView().setup(adapter, 20));
        // The empty view is inflated against the list's parent for layout parameters but is not
        // attached; the adapter shows it when the list has no rows.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base,
                (ViewGroup) mRecyclerView.getParent(), false));
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initListeners() {
        // A pull-to-refresh reloads the list from the start through the same call as loadData.
        mSrlRefresh.setOnRefreshListener(refreshLayout -> {
            // 刷新列表
            presenter.loadOnlineUsers();
        });
        // Fires when the list is scrolled to its end, and hands the presenter the call that
        // fetches more users.
        adapter.setOnLoadMoreListener(() -> {
            presenter.refreshOnlineUsers();
        }, mRecyclerView);
        adapter.setOnAuthorClickListener(new SocialOnlineAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Author author) {
                // Taps on null authors are ignored. Otherwise the click is reported with from "3"
                // before the author page opens.
                if (author == null) {
                    return;
                }
                ReportUtil.reportAuthorClick(new ReportInfo().setPublisherId(author.getId()).setFrom("3"));
                Router.build("qkan://app/social_author_home")
                        .with("extra_social_author_info", author).go(getContext());
            }

            @Override
            public void onChatClick(int position, Author author) {
                if (author == null) {
                    return;
                }
                // The chat page receives the author's chat id, nickname and avatar, with "4" as
                // the source.
                Router.build("qkan://app/message_post")
                        .with("peer_uid", author.getChatId())
                        .with("peer_name", author.getNickname())
                        .with("peer_avatar", author.getAvatar())
                        .with("extra_news_from", "4")
                        .go(getContext());
            }

            @Override
            public void onTabMoreClick() {
            }
        });
    }

    @Override
    protected void loadData() {
        presenter.loadOnlineUsers();
    }

    @Override
    public void showAuthors(List<Author> authorList, boolean hasMorePage) {
        // Returns once the activity is gone or finishing, so views are not touched after teardown.
        if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return;
        }
        mSrlRefresh.finishRefresh();
        // hasMorePage decides whether the adapter keeps offering load-more after this page is
        // shown.
        BaseAdapterUtil.bindListData(true, authorList, hasMorePage, adapter, "",
                R.drawable.img_no_data, false, null, null, null, true, false);
    }

    @Override
    public void updateOnlineUsers(List<Author> authorList) {

    }

    public void onDataEmpty() {

    }

    @Override
    public void showLoadFailed() {
        // Both the refresh spinner and the load-more footer are stopped, so neither stays spinning
        // after an error.
        mSrlRefresh.finishRefresh();
        adapter.loadMoreComplete();
        // The error view's retry action reloads from the start, and only if the presenter still
        // exists.
        BaseAdapterUtil.showLoadError(adapter, getActivity(), presenter.isOnlineEnabled(), null, mContext.getString(R.string.loading_error), R.drawable.img_network_err, true, view -> {
            if (presenter != null) {
                presenter.loadOnlineUsers();
            }
        });
    }

    public void showLoading() {
        // The loading state is set only while the views are bound, using mSrlRefresh as the check.
        if (mSrlRefresh != null) {
            BaseAdapterUtil.setLoadingStatus(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

}
