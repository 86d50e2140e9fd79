/*
 * Shows one profile's detail header above a paged comment list, for the profile id passed in the
 * KEY_PROFILE_ID extra. SocialDetailPresenter does the loading, and its results come back through
 * showHeader, showComments and showNetworkError. Pull-to-refresh reloads the header and the first
 * comment page using cursor "0". Load-more requests the page after the last loaded comment's id,
 * and pull-to-refresh is disabled while that request is pending. Without a profile id the page
 * closes before any presenter exists, so every listener that calls the presenter checks it for
 * null first.
 */
package com.selvirel.video.social.view.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.constant.RefreshState;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.social.R;
import com.selvirel.video.social.mvp.ISocialDetailContract;
import com.selvirel.video.social.mvp.SocialDetailPresenter;
import com.selvirel.video.social.view.adapter.DetailCommentAdapter;
import com.selvirel.video.social.view.dialog.ReplyDialog;
import com.selvirel.video.social.widget.DetailHeader;

import java.util.ArrayList;
import java.util.List;

@Route("qkan://app/social_detail")
public class SocialDetailActivity extends BaseActivity implements ISocialDetailContract.ISocialDetailView {
    private static final String TAG = "SocialDetailActivity";

    public static final String KEY_PROFILE_ID = "key_profile_id";

    private RecyclerView commentList;
    private SmartRefreshLayout refreshLayout;
    private DetailHeader header;
    private DetailCommentAdapter commentAdapter;

    private String profileId;

    private SocialDetailPresenter presenter;

    @Override
    protected void initViews() {
        commentList = findViewById(R.id.rv_comment);
        refreshLayout = findViewById(R.id.srl_refresh);

        refreshLayout.setRefreshHeader((RefreshHeader) new CustomRefreshLayoutHeaderNew(this));

        // Nested scrolling is turned off so the list does not pass scrolls up to the refresh
        // layout.
        commentList.setNestedScrollingEnabled(false);

        if (null == header) {
            header = new DetailHeader(this);
        }

        List<CommentItemModel> comments = new ArrayList<>();
        commentAdapter = new DetailCommentAdapter(this, comments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The header is added as an adapter header, so it scrolls with the comments.
        commentAdapter.addHeaderView(header);
        commentList.setLayoutManager(layoutManager);
        commentList.setAdapter(commentAdapter);

        BaseAdapterUtil.initAdapter(commentAdapter, this, commentList, null);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                if (null != presenter) {
                    presenter.loadDetail(profileId);
                    presenter.loadComments(profileId, "0");
                }
            }
        });
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fewer than 10 loaded comments is taken to mean there is no further page. For
                // example, 7 comments ends load-more at once without a request.
                if (commentAdapter.getData().size() < 10) {
                    commentAdapter.loadMoreEnd();
                    return;
                }

                // Refresh stays off until the page arrives in showComments or showNetworkError
                // turns it back on, so a refresh cannot race the paging request.
                refreshLayout.setEnableRefresh(false);
                List<CommentItemModel> comment = commentAdapter.getData();
                String lastCommentID = "0";
                if (comment.size() > 0) {
                    CommentItemModel itemModel = comment.get(comment.size() - 1);
                    // The last comment's id is the cursor for the next page. The "0" default only
                    // matters if the list is empty, and the size check above already returns in
                    // that case.
                    lastCommentID = itemModel.getId();
                }

                if (null != presenter) {
                    presenter.loadComments(profileId, lastCommentID);
                }
            }
        }, commentList);

        commentAdapter.setOnReplyListener(new DetailCommentAdapter.onReplyListener() {
            @Override
            public void onReply(View view, CommentItemModel itemModel) {
                showReplyDialog(itemModel);
            }
        });
    }

    private void showReplyDialog(CommentItemModel itemModel) {
        ReplyDialog dialog = new ReplyDialog(this, itemModel, profileId);
        dialog.show();
    }

    @Override
    protected void initData() {
        profileId = getIntent().getStringExtra(KEY_PROFILE_ID);
        // A missing id closes the page before the header id or the presenter are set.
        if (TextUtils.isEmpty(profileId)) {
            finish();
            return;
        }

        header.setProfileID(profileId);
        presenter = new SocialDetailPresenter(this);
        // setPresenter is empty here; the presenter lives only in the field.
        setPresenter(presenter);

        presenter.loadDetail(profileId);
        presenter.loadComments(profileId, "0");
    }

    @Override
    protected void setupExtras() {
        super.setupExtras();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_socail_detail;
    }

    @Override
    public void initTitleBar() {
        setTitleText("详情");
    }

    @Override
    public void setPresenter(ISocialDetailContract.ISocialDetailPresenter presenter) {

    }

    @Override
    public void showHeader(DetailModel.Data profile) {
        hideRefreshing();
        header.updateHead(profile);
    }

    @Override
    public void showComments(List<CommentItemModel> comments, boolean refresh) {
        // A refresh with an empty or null result keeps the old list instead of clearing it.
        if (refresh) {
            hideRefreshing();
            if (null != comments && !comments.isEmpty()) {
                commentAdapter.setNewData(comments);
            }
        } else {
            refreshLayout.setEnableRefresh(true);
            if (null != comments && !comments.isEmpty()) {
                // A non-empty page is appended and load-more is reopened; an empty or null page
                // marks the end of the list.
                commentAdapter.addData(comments);
                commentAdapter.loadMoreComplete();
            } else {
                commentAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != commentAdapter) {
            commentAdapter.release();
        }
        if (null != presenter) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void showNetworkError(final int type) {
        hideRefreshing();
        // Re-enables pull-to-refresh, which a load-more request may have disabled.
        refreshLayout.setEnableRefresh(true);
        BaseAdapterUtil.showLoadError(commentAdapter, this, true, null,
                getString(R.string.network_error), R.drawable.img_network_err, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != presenter) {
                            // Type 1 retries the header and type 2 retries the first comment page;
                            // any other type makes the retry click do nothing.
                            switch (type) {
                                case 1:
                                    if (null != presenter) {
                                        presenter.loadDetail(profileId);
                                    }
                                    break;
                                case 2:
                                    if (null != presenter) {
                                        presenter.loadComments(profileId, "0");
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    private void hideRefreshing() {
        // finishRefresh is called only while a refresh is running, so a load-more result does not
        // touch the refresh state.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(true);
        }
    }
}
