/*
 * Shows a paged list of social videos for one of three page types, plays a tapped or auto-selected
 * video inline inside its row's container, and manages the end-of-video share panel, an end ad
 * layout, like and comment counters and share dialogs. initData reads the page type and author id
 * and configures the presenter, initView builds the helpers, adapter and listeners, and the first
 * page is requested only once the view is ready and the fragment has been made visible. The
 * presenter reports back through the ISocialView methods with list data, play state and failures.
 * currentHolder, adLayout and endSharePanel are shared state: releaseVideo strips overlays and the
 * player from the current container and clears currentHolder, and the play, refresh, hide and
 * destroy paths call it first.
 */
package com.selvirel.video.social.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ImageItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshHeader;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.CommentPresenter;
import com.selvirel.video.qkdbase.comment.ICommentPresenter;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.AdVideoLayout;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.VideoItemAnimator;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.commom.SocialVideoUtil;
import com.selvirel.video.social.manager.SocialStayTimeHelper;
import com.selvirel.video.social.manager.SocialVideoAutoPlayHelper;
import com.selvirel.video.social.presenter.ISocialPresenter;
import com.selvirel.video.social.presenter.impl.SocialPresenter;
import com.selvirel.video.social.view.ISocialView;
import com.selvirel.video.social.view.SendCommentView;
import com.selvirel.video.social.view.adapter.SocialAdapter;
import com.selvirel.video.social.view.dialog.SocialCommentDialog;
import com.selvirel.video.social.widget.dialog.MoreMenuDialog;
import com.selvirel.video.social.widget.dialog.ReportDialog;
import com.weiqi.slog.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * Acts as the view for the social presenter, the share presenter and the comment input dialog's
 * speech permission requests, so all three report back into the methods below.
 */
public class SocialAuthorFragment extends SocialBaseFragment implements CommentDialog.OnSpeechPermissionListener, ISocialShareView, ISocialView {
    /**
     * Pull-to-refresh wrapper around the list; its refresh listener calls requestData and
     * finishRefresh stops its header animation.
     */
    @BindView(R2.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;
    @BindView(R2.id.fresco_recycler_view)
    FrescoRecyclerView mRecyclerView;

    /**
     * Placeholder shimmer inside the adapter's empty view; it runs from setupEmptyView until
     * onLoadFailed stops it.
     */
    private ShimmerFrameLayout shimmerView;
    private SocialAdapter adapter;
    private ISocialPresenter presenter;
    private ICommentPresenter commentPresenter;
    private IShareEventPresenter sharePresenter;
    /**
     * Read once in initData; it selects pageSourceId, whether the comment action opens a dialog or
     * the detail page, and whether end ads and next-video lookup apply.
     */
    private SocialPageType pageType;
    private SocialCommentDialog socialCommentDialog;

    /**
     * Holder whose container hosts the player. It is null whenever nothing plays, and
     * releaseVideo always clears it.
     */
    SocialAdapter.SocialViewHolder currentHolder;
    /**
     * Created lazily by ensureSharePanel and reused; removeSharePanel detaches it from its current
     * parent before it is added to another container.
     */
    private VideoEndSharePanel endSharePanel;
    /**
     * Set by the four-argument showEndSharePanel when an end ad exists; package-visible so
     * AdCountdownListener can detach its countdown listener, and paused or resumed by the page
     * lifecycle.
     */
    AdVideoLayout adLayout;
    /**
     * Set by getNextVideo when a next video is found in full screen, and cleared whenever a new
     * play, a replay or a next-video play starts.
     */
    private boolean playerAdShown;
    /**
     * Set when playVideo commits to a row and by updateVideo, cleared by releaseVideo.
     */
    private VideoItemModel currentVideo;

    private SocialVideoAutoPlayHelper autoPlayHelper;
    private SocialStayTimeHelper stayTimeHelper;
    /**
     * Mirrors the presenter's full-screen reports so handleBackPressed can leave full screen
     * instead of the page.
     */
    private boolean inFullScreen;
    /**
     * Updated by onPageStateChanged alongside pausing or resuming the ad countdown.
     */
    private boolean adPaused;
    /**
     * Set by requestData and consumed by the next showVideoList, which releases any playing video
     * once for that load.
     */
    private boolean refreshPending;
    /**
     * Set by requestData and consumed by the first idle scroll afterwards, which then skips its
     * per-item show reports.
     */
    private boolean preloadPending;
    /**
     * Becomes true on the first scroll state change and stays true; it is passed to presenter play
     * and replay calls and returned by hasScrolled.
     */
    private boolean userScrolled;
    /**
     * Derived from pageType in initData and passed to every pauseByPage and resumeByPage call; it
     * stays 0 for a page type the switch does not list.
     */
    private int pageSourceId;

    private LinearLayoutManager layoutManager;
    /**
     * Visible range captured on each scroll state change; the idle branch reports a show for every
     * position from first to last.
     */
    private int firstVisiblePosition;
    private int lastVisiblePosition;
    /**
     * Once any scroll state change happens, onItemVisible stops reporting shows itself and the
     * idle-scroll loop reports them instead; onDestroyView resets it.
     */
    private boolean scrollListening;

    /**
     * Together with fragmentVisible it gates the first load in loadIfVisible; both are cleared
     * when the load starts so the pair must be signalled again.
     */
    private boolean viewReady;
    /**
     * Guards finishRefresh so a call made while the refresh layout is finishing does not finish it
     * a second time.
     */
    private AtomicBoolean refreshFinishing = new AtomicBoolean(false);
    /**
     * Time in milliseconds of the last load start, stamped by onLoadStarted.
     */
    private long lastRefreshTime = 0;
    /**
     * True only while a retry from the error view is pending. It makes onLoadStarted show the
     * in-list loading state.
     */
    private AtomicBoolean retryRequested = new AtomicBoolean(false);

    /**
     * Cleared at the start of playNextVideo and restored 500 ms later by a posted task.
     */
    private boolean playAllowed = true;
    /**
     * Like counter of the row last liked or unliked, kept so the failure callbacks can roll back
     * its selected state and number.
     */
    private TextView likeCountView;
    /**
     * Comment counter and list position of the row whose inline comment input opened last;
     * addComment bumps them and then clears both, setting the position to -1.
     */
    private TextView commentCountView;
    private int commentPosition;

    /**
     * Created in initView; the comment action shows it and handleBackPressed dismisses it.
     */
    public CommentDialog inputDialog;
    private PermissionManager permissionManager;

    /**
     * fragmentVisible is consumed and cleared by loadIfVisible, while userVisible keeps the last
     * visibility hint and gates playVideo and auto-play.
     */
    protected boolean fragmentVisible;
    protected boolean userVisible;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_author;
    }

    @Override
    protected void initData() {
        // On repeated calls each null check keeps the existing presenter, adapter and share
        // presenter instead of replacing them.
        super.initData();
        if (presenter == null) {
            presenter = new SocialPresenter(this);
        }
        Bundle bundle = getArguments();
        // Without fragment arguments the hosting activity's intent extras are used; with neither
        // bundle the activity is finished and nothing is configured.
        if (bundle == null) {
            Intent intent = activityRef.get().getIntent();
            bundle = intent.getExtras();
        }
        if (bundle == null) {
            activityRef.get().finish();
            return;
        }
        pageType = (SocialPageType) bundle.getSerializable("social_author_page_type");
        String authorId = bundle.getString("extra_author_id");
        // Each of the three listed page types gets its own pageSourceId; other values leave the
        // previous value in place.
        switch (pageType) {
            case PLAZA:
                pageSourceId = 1008;
                break;
            case AUTHOR_HOME:
                pageSourceId = 1009;
                break;
            case VIDEO_FAVORITE:
                pageSourceId = 10010;
                break;
        }
        if (adapter == null) {
            adapter = new SocialAdapter(getActivity(), pageType, new ArrayList<>(), false);
        }
        if (sharePresenter == null) {
            sharePresenter = new ShareEventPresenter("page_social_author_home9527", this);
        }
        // The presenter joins the event bus before it receives the page type and author id it
        // needs for loading.
        presenter.registerBus();
        presenter.setPageType(pageType);
        presenter.setAuthorId(authorId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Both helpers are bound to the list, so they are created after super.initView and before
        // listeners that call them are attached.
        autoPlayHelper = new SocialVideoAutoPlayHelper(mRecyclerView, this);
        stayTimeHelper = new SocialStayTimeHelper(mRecyclerView, "2");
        // Runs before setupRecyclerView so the adapter already carries the shimmer empty view when
        // it is attached to the list.
        setupEmptyView();
        bindListeners();
        setupRecyclerView();
        inputDialog = new CommentDialog(activityRef.get(), true);
        inputDialog.setOnSpeechPermissionListener(this);
        inputDialog.setFrom("33");
        // The send listener forwards to commentPresenter, which exists only after the inline
        // comment action has created it.
        inputDialog.setOnSendClickListener(sendClickListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If a visible hint arrived before the view existed, fragmentVisible is already true and
        // the first load starts here.
        viewReady = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Auto-play is paused whenever the fragment is not visible to the user and resumed when it
        // is.
        if (autoPlayHelper != null) {
            autoPlayHelper.setPaused(!isVisibleToUser);
        }
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            fragmentVisible = true;
            loadIfVisible();
        } else {
            fragmentVisible = false;
            if (adapter != null && !ListUtils.isEmpty(adapter.getData())) {
                adapter.notifyDataSetChanged();
            }
            if (currentHolder != null) {
                releaseVideo(currentHolder.videoContainer);
            }
            if (endSharePanel != null) {
                endSharePanel.resetState();
            }
        }
    }

    private void loadIfVisible() {
        // When a visible hint comes after the first load, viewReady is false again; it is set back
        // to true only if the list is still empty, so an empty list reloads on each show while a
        // filled one does not. Example: hint true, then onViewCreated, loads once; a later hint
        // true with 20 rows loads nothing.
        if (!viewReady && mSrlRefresh != null && adapter != null) {
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                viewReady = true;
            }
        }
        if (viewReady && fragmentVisible) {
            // An automatic load is not a retry, so onLoadStarted will not switch the list to its
            // in-list loading state.
            retryRequested.set(false);
            viewReady = false;
            fragmentVisible = false;
            requestData();
        }
    }

    private void setupRecyclerView() {
        RefreshHeader header = new CustomRefreshLayoutHeaderNew(activityRef.get());
        mSrlRefresh.setRefreshHeader(header);
        setupAdapter();
        mRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        // The cast relies on setupAdapter having installed a VideoItemAnimator just above; the
        // order of these two steps matters.
        VideoItemAnimator itemAnimator = (VideoItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
    }

    private void setupAdapter() {
        adapter.setLoadMoreView(new BaseLoadMoreView().withAdapter(adapter));
        // Load-more is attached to the list here; presenter.loadNextPage is wired to it later in
        // bindListeners.
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        adapter.setPreLoadNumber(4);
        VideoItemAnimator animator = new VideoItemAnimator();
        // New rows fade in over 1000 ms; change animations are turned off in setupRecyclerView.
        animator.setAddDuration(1000);
        mRecyclerView.setItemAnimator(animator);
        mRecyclerView.setAdapter(adapter);
    }

    private void setupEmptyView() {
        // Inflated against the list's parent for layout parameters but not attached; the adapter
        // shows it while its data is empty.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_author_home_empty, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout container = (RelativeLayout) v.findViewById(R.id.loading_empty_view);
        shimmerView = (ShimmerFrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_author_home_list_place_holder, container, true).findViewById(R.id.sfl_container);
        shimmerView.startShimmer();
        adapter.setEmptyView(v);
    }

    public void bindListeners() {
        // Reaching the load-more threshold asks the presenter for the next page; its result
        // arrives through showVideoList.
        adapter.setOnLoadMoreListener(() -> {
            presenter.loadNextPage();
        }, mRecyclerView);
        mSrlRefresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            // A pull by the user is reported as style 1 before the data request starts.
            ReportUtil.reportRefresh(new ReportInfo()
                    .setStyle("1")
                    .setFrom("7")
                    .setChannel(String.valueOf(9527)));
            // A pull is not a retry, so the refresh header shows progress instead of the in-list
            // loading state.
            retryRequested.set(false);
            requestData();
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state change, even a drag that ends without moving, marks the list as
                // scrolled and moves show reporting to this listener.
                userScrolled = true;
                scrollListening = true;
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Without a layout manager or a visible position there is nothing to report, so
                // the method returns before touching the presenter.
                if (layoutManager == null) {
                    return;
                }
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                    return;
                }
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only the idle state goes on, so auto-play checks, ad checks and show reports
                // happen once per settled scroll.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || adapter == null) {
                    return;
                }
                preloadVisibleItems();
                if (stayTimeHelper != null) {
                    stayTimeHelper.onScrollIdle();
                }

                ICpcAdManager.INSTANCE.checkFeedAd();
                presenter.onListScrolled(getContext(), adapter.getData().size(), firstVisiblePosition, lastVisiblePosition);
                // The first settle after a load only clears the flag and skips the show reports
                // for that scroll.
                if (preloadPending) {
                    preloadPending = false;
                    return;
                }

                // Reports every visible position; example: first 3 and last 5 give three reports,
                // for 3, 4 and 5.
                for (int i = 0; i < lastVisiblePosition - firstVisiblePosition + 1; i++) {
                    presenter.reportShow(firstVisiblePosition + i);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement resets the end share panel; the auto-play and stay-time helpers
                // receive the vertical delta.
                if (endSharePanel != null) {
                    endSharePanel.resetState();
                }
                if (autoPlayHelper != null) {
                    autoPlayHelper.onScrolled(dy, currentHolder);
                }
                if (stayTimeHelper != null) {
                    stayTimeHelper.onScrolled(dy);
                }
            }
        });
        adapter.setSocialCallback(new SocialAdapter.SocialCallback() {
            @Override
            public void onItemVisible(SocialAdapter.SocialViewHolder holder, int position) {
                // The data position is recorded for every visible row, but a show is reported here
                // only before the first scroll state change.
                presenter.setDataPosition(position);
                if (scrollListening) {
                    return;
                }
                if (presenter == null) {
                    return;
                }
                presenter.reportShow(position);
                ICpcAdManager.INSTANCE.checkFeedAd();
            }

            @Override
            public void onItemDetached(SocialAdapter.SocialViewHolder holder) {

            }

            @Override
            public void onFloatStateChanged(boolean isFailed) {
                if (presenter == null) {
                    return;
                }
                // A failed float state pauses this page's playback with the first flag true,
                // otherwise playback for the page is resumed.
                if (isFailed) {
                    presenter.pauseByPage(true, pageSourceId);
                } else {
                    presenter.resumeByPage(pageSourceId);
                }
            }
        });
        adapter.setOnSocialItemClickListener(new SocialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int position, VideoItemModel model, SocialAdapter.SocialViewHolder holder) {
                // A second tap within 400 ms of the previous one is dropped.
                if (ClickUtil.isFastDoubleClick(-1, 400)) {
                    return;
                }
                // Click types: 1 and 9 play the row and differ only in the click report value, 2
                // opens comments, 5 and 6 like or unlike, 8 shares, 11 opens the inline comment
                // input, 12 opens the more menu and 13 opens the detail page without comments.
                switch (type) {
                    case 1:
                        if (presenter != null) {
                            presenter.reportVideoClick(position, "2");
                        }
                        playVideo(position, holder, false);
                        break;
                    case 2:
                        // On the author home page comments open in a dialog over the list; other
                        // page types open the detail page scrolled to comments.
                        if (pageType == SocialPageType.AUTHOR_HOME) {
                            openCommentDialog(position, model);
                        } else {
                            openVideoDetail(model, true);
                        }
                        break;
                    case 5:
                        // The counter view is kept before the request so onLikeFailed or
                        // onCancelLikeFailed can roll it back.
                        likeCountView = holder.tvLike;
                        presenter.likeVideo(model);
                        break;
                    case 6:
                        likeCountView = holder.tvLike;
                        presenter.cancelLike(model);
                        break;
                    case 8: // share
                        shareVideo(position, 0, SocialUtils.getShareIcons(), "3");
                        break;
                    case 9:
                        if (presenter != null) {
                            presenter.reportVideoClick(position, "1");
                        }
                        playVideo(position, holder, false);
                        break;
                    case 11:
                        if (commentPresenter == null) {
                            // commentPresenter is created only here, so the send listener depends
                            // on this action having run at least once.
                            commentPresenter = new CommentPresenter(sendCommentView);
                        }
                        sendCommentView.setVideoItem(model);
                        commentCountView = holder.tvComment;
                        commentPosition = position;
                        // The target type is 3 for item type 3, the only type playVideo accepts,
                        // and 4 for every other item type.
                        commentPresenter.setTarget(model, null, model.getItemType() != 3 ? 4 : 3, null);
                        showCommentDialog(true, false, model);
                        break;
                    case 12:
                        final MoreMenuDialog dialog = new MoreMenuDialog(activityRef.get());
                        dialog.show();
                        dialog.setOnReportClickListener(new MoreMenuDialog.OnReportClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                final ReportDialog reportDialog = new ReportDialog(activityRef.get());
                                reportDialog.show();
                                reportDialog.setOnDoneClickListener(new ReportDialog.OnDonelickListener() {
                                    @Override
                                    public void onClick(View view, String reason) {
                                        ToastUtil.show(R.string.report_action_success);
                                        // The toast appears and the report is sent from the report
                                        // dialog's done click, with the reason the user picked.
                                        QkdApi.getInstance().reportVideo(model.getId(), reason);
                                    }
                                });
                            }
                        });
                        break;
                    case 13:
                        openVideoDetail(model, false);
                        break;
                }
            }

            @Override
            public void onImageClick(VideoItemModel model, ImageItemModel imgModel, int click, int pos) {
                if (presenter == null) {
                    return;
                }
                presenter.showImageItem(model, imgModel, click, pos);
            }
        });
    }

    private void openVideoDetail(VideoItemModel model, boolean showComment) {
        // The inline player is released before leaving so it does not keep playing behind the
        // detail page.
        if (currentHolder != null) {
            releaseVideo(currentHolder.videoContainer);
        }
        Router.build("qkan://app/video_detail")
                .with("extra_news_item_model", model)
                .with("extra_news_detail_comment", showComment)
                .with("extra_news_from", pageType == SocialPageType.VIDEO_FAVORITE ? 29 : 30)
                .go(getContext());
    }

    private void requestData() {
        // Both flags are set before loadFirstPage() so that a quick result still sees them.
        preloadPending = true;
        refreshPending = true;
        // The load starts before the current video is released; the release also repeats in
        // showVideoList through refreshPending.
        presenter.loadFirstPage();
        if (currentHolder != null) {
            releaseVideo(currentHolder.videoContainer);
        }
    }

    public void preloadVisibleItems() {
        // Auto-play is checked only while the user can see the fragment; the current holder lets
        // the helper compare rows.
        if (autoPlayHelper != null && userVisible) {
            autoPlayHelper.checkAutoPlay(currentHolder);
        }
    }

    public void releaseCurrentVideo() {
        if (currentHolder != null) {
            releaseVideo(currentHolder.videoContainer);
        }
    }

    @Override
    public void showFollowResult(boolean isSuccess, String authorId) {
        // Only a failed follow is shown to the user; success is silent.
        if (!isSuccess) {
            ToastUtil.show("关注失败啦");
        }
    }

    @Override
    public void onLikeFailed(String failedMessage) {
        if (getContext() == null) {
            return;
        }
        if (likeCountView == null) {
            return;
        }
        ToastUtil.show("点赞出错啦");
        likeCountView.setSelected(false);
        String countStr = likeCountView.getText().toString();
        // 万单位不计算
        if (TextUtils.isEmpty(countStr) || countStr.contains("万")) {
            return;
        }
        try {
            int count = NumberUtil.parseInt(countStr, 0);
            count -= 1;
            likeCountView.setText(String.valueOf(count));
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onCancelLikeFailed(String failedMessage) {
        if (getContext() == null) {
            return;
        }
        if (likeCountView == null) {
            return;
        }
        ToastUtil.show("取消点赞出错啦");
        likeCountView.setSelected(true);
        String countStr = likeCountView.getText().toString();
        // 万单位不计算
        if (TextUtils.isEmpty(countStr) || countStr.contains("万")) {
            return;
        }
        try {
            int count = NumberUtil.parseInt(countStr, 0);
            count += 1;
            likeCountView.setText(String.valueOf(count));
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void showVideoList(boolean isRefresh, int loadSource, List<VideoItemModel> list,
                                  String emptyText, boolean hasMore) {
        // Results arriving after the activity is gone or finishing are dropped before any view is
        // touched.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        finishRefresh();
        // The first result after requestData releases the playing video, since the rows it lived
        // in are about to be replaced.
        if (refreshPending) {
            refreshPending = false;
            if (currentHolder != null && currentHolder.videoContainer != null) {
                releaseVideo(currentHolder.videoContainer);
            }
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.setData(list);
        }
        // Auto-play and stay-time tracking start only for load source 2 and only while the social
        // bottom tab is current.
        if (loadSource == 2
                && BottomTabManager.getInstance().getCurTabType() == BottomTabType.SOCIAL) {
            autoPlayHelper.startAutoPlay();
            if (stayTimeHelper != null) {
                stayTimeHelper.start();
            }
        }
        // Handles paging, the no-more-data footer, the empty image and the empty text in one
        // place.
        BaseAdapterUtil.setListData(isRefresh, presenter.isFirstPage(), list, hasMore, adapter, emptyText, R.drawable.img_no_data, false, null, null);
    }

    @Override
    public void onLoadStarted() {
        if (mSrlRefresh == null) {
            return;
        }
        // The time is stamped on every load start; the in-list loading state is shown only for a
        // retry from the error view.
        lastRefreshTime = System.currentTimeMillis();
        if (retryRequested.get()) {
            BaseAdapterUtil.setLoadingStatus(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

    private void finishRefresh() {
        // The flag is raised around the finish call so a nested call during it returns without
        // acting.
        if (!refreshFinishing.get()) {
            refreshFinishing.set(true);
            if (mSrlRefresh != null) {
                mSrlRefresh.finishRefresh();
            }
            refreshFinishing.set(false);
        }
    }

    @Override
    public void onLoadFailed(boolean isRefresh) {
        // The finish event is posted on failure as well, so listeners waiting for a load end are
        // released.
        EventBus.getDefault().post(new LoadFinishEvent());
        if (shimmerView != null) {
            shimmerView.stopShimmer();
        }
        if (isRefresh) {
            // A network error toast appears only for a refresh; a failed next page shows the error
            // view alone.
            MsgUtilsWrapper.showToast(mContext, mContext.getString(R.string.str_network_error_common));
        }
        finishRefresh();
        // Completing load-more first lets the footer leave its loading state before the error view
        // is shown.
        adapter.loadMoreComplete();
        BaseAdapterUtil.showLoadError(adapter, getActivity(), true, null, mContext.getString(R.string.network_error),
                R.drawable.img_network_err, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before requestData so onLoadStarted shows the loading state for
                        // this retry.
                        retryRequested.set(true);
                        requestData();
                    }
                });
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (getActivity() == null) {
            return;
        }
        // Leaving full screen also hides the share panel's playback view.
        inFullScreen = fullScreen;
        if (!fullScreen && endSharePanel != null) {
            endSharePanel.setPlayBackViewVisibility(false);
        }
    }

    @Override
    public void playVideo(final int position, final SocialAdapter.SocialViewHolder vh, final boolean autoEnterFullScreen) {
        // The position -1 marks no row; nothing is released or played.
        if (position == -1) {
            return;
        }
        // The previous video is released before any check, so even a rejected request stops what
        // was playing.
        if (currentHolder != null) {
            releaseVideo(currentHolder.videoContainer);
        }
        if (!userVisible) {
            return;
        }
        final VideoItemModel videoItemModel = (presenter != null) ? presenter.getVideoItem(position) : null;
        if (videoItemModel == null) {
            return;
        }
        // Only item type 3 plays inline; other types return after the release above.
        if (videoItemModel.getItemType() != 3) {
            return;
        }
        if (presenter != null) {
            presenter.removePlayer();
        }
        setCommentVisible(false);
        // Without a network a toast is shown and the row is not committed as currentHolder.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
            return;
        }
        // The holder is committed only after every check passes, so the next releaseVideo targets
        // this row's container.
        currentHolder = vh;
        currentVideo = videoItemModel;
        if (pageType == SocialPageType.VIDEO_FAVORITE) {
            vh.setExpandVisible(false);
        }
        // Ad state and playerAdShown are reset for each new video before the presenter builds the
        // player in the row's container.
        ICpcAdManager.INSTANCE.resetVideo();
        playerAdShown = false;
        presenter.playVideo(getActivity(), userScrolled, position, vh.videoContainer, false, autoEnterFullScreen, false);
    }

    /**
     * Returns false when it consumed the back press, either by leaving full screen or closing the
     * input dialog. Returns true to let the host handle it.
     */
    public boolean handleBackPressed() {
        if (inFullScreen) {
            presenter.exitFullScreen();
            return false;
        }
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
            return false;
        }
        return true;
    }

    final void removeAdViews() {
        if (currentHolder != null) {
            RelativeLayout videoView = currentHolder.videoContainer;
            // Both children are read before any removal, so the indices refer to the original
            // order; example: with player, ad and panel, the panel is last and the ad second-last,
            // and both are removed.
            View child = videoView.getChildAt(videoView.getChildCount() - 1);
            View firstChild = videoView.getChildAt(videoView.getChildCount() - 2);
            if (child instanceof VideoEndSharePanel || child instanceof AdVideoLayout) {
                if (child != null && child instanceof AdVideoLayout) {
                    ((AdVideoLayout) child).removeCountdownListener();
                }
                videoView.removeView(child);
            }
            if (firstChild != null && firstChild instanceof AdVideoLayout) {
                ((AdVideoLayout) firstChild).removeCountdownListener();
                videoView.removeView(firstChild);
            }
            // The row's ad flag is cleared even when no ad view was found.
            currentHolder.setAdShowing(false);
        }
        if (adLayout != null) {
            // adLayout is removed from whatever parent holds it, which need not be the current
            // row's container.
            ViewGroup parent = (ViewGroup) adLayout.getParent();
            if (parent != null) {
                parent.removeView(adLayout);
            }
        }
    }

    public void refreshWithStyle(String style) {
        // Does nothing once the activity is gone or finishing.
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        ReportUtil.reportRefresh(new ReportInfo()
                .setStyle(style)
                .setFrom("7")
                .setChannel(String.valueOf(9527)));
        // Scrolls to the top before the refresh so the new first page is in view.
        mRecyclerView.scrollToPosition(0);
        retryRequested.set(false);
        // autoRefresh fires the refresh listener, which reports again and calls requestData; when
        // it does not start, the finish event is posted at once so waiters are released.
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    @Override
    public void showAuthor(boolean followed, Author author) {

    }

    @Override
    public void showFaces(List<FaceListModel.Data.Items> faces) {

    }

    public void onPositionChanged(int pos) {

    }

    public void onItemChanged(int pos) {

    }

    @Override
    public void setCommentVisible(boolean show) {
        if (currentHolder == null || currentHolder.commentView == null) {
            return;
        }
        // Showing the comment area also hides the play button; hiding it leaves the play button as
        // it is.
        currentHolder.commentView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            currentHolder.playView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlayerShown(boolean show) {
        // A player becoming visible resets any share panel state left from the previous end.
        if (show && endSharePanel != null) {
            endSharePanel.resetState();
        }
        if (currentHolder == null || currentHolder.coverView == null || currentHolder.playView == null) {
            return;
        }
        // On the favorite page the expand control is hidden while the player shows and visible
        // otherwise.
        if(pageType == SocialPageType.VIDEO_FAVORITE) {
            currentHolder.setExpandVisible(!show);
        }
        // The cover and play button are shown while no player is visible and hidden while it is.
        currentHolder.playView.setVisibility(show ? View.GONE : View.VISIBLE);
        currentHolder.coverView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void releaseVideo(RelativeLayout oldContainer) {
        // The ad countdown and video ad are stopped before views are removed, so no ad callback
        // arrives for a released row.
        currentVideo = null;
        if (adLayout != null) {
            adLayout.removeCountdownListener();
        }
        ICpcAdManager.INSTANCE.releaseVideoAd();
        if (oldContainer != null) {
            View child = oldContainer.getChildAt(oldContainer.getChildCount() - 1);
            // When the top child is a share panel or ad layout it is removed first, and the player
            // is stopped only if the player layout is then on top.
            if (child instanceof VideoEndSharePanel || child instanceof AdVideoLayout) {
                oldContainer.removeView(child);
                View playerLayout = oldContainer.getChildAt(oldContainer.getChildCount() - 1);
                if (playerLayout instanceof VideoPlayerLayout && presenter != null) {
                    presenter.stopPlayer();
                }
            } else if (child instanceof VideoPlayerLayout && presenter != null) {
                presenter.stopPlayer();
            }
        }
        // These two calls act on currentHolder, so they must run before it is cleared at the end.
        setPlayerShown(false);
        setCommentVisible(false);
        if(currentHolder != null) {
            currentHolder.setAdShowing(false);
        }
        currentHolder = null;
    }

    final void resetAdListener() {
        SLog.d("EndAd", "removeEndAdListener resetVideo~~");
        // Removes the ad click listener and resets the ad manager's video state;
        // AdCountdownListener calls this when the countdown finishes.
        if (adLayout != null) {
            adLayout.removeAdClickListener();
        }
        ICpcAdManager.INSTANCE.resetVideo();
    }

    @Override
    public void showEndSharePanel(boolean isAutoContinue, ViewGroup group, int position, VideoItemModel model) {
        // Author home and plaza pages, and a favorite page without an end ad, go straight to the
        // share panel.
        if (pageType == SocialPageType.AUTHOR_HOME || pageType == SocialPageType.PLAZA) {
            showEndSharePanel(isAutoContinue, group, position, model, false);
            return;
        }
        if (((SocialPresenter) presenter).getEndAd() == null) {
            showEndSharePanel(isAutoContinue, group, position, model, false);
            return;
        }
        boolean firstPlay = PlayerUtils.isFullScreen();
        // Ad views left from an earlier end are removed before a new AdVideoLayout replaces
        // adLayout.
        removeAdViews();
        adLayout = new AdVideoLayout(getContext());
        // The size check runs only when the player was in full screen at this point.
        if (firstPlay) {
            adLayout.checkWidthAndHeight();
        }
        TextView countDown;
        LinearLayout countDownContainer;
        LinearLayout skipVideoContainer;
        TextView skipVideoText;
        if (currentHolder != null) {
            countDown = currentHolder.countdownText;
            countDownContainer = currentHolder.countdownLayout;
            skipVideoContainer = currentHolder.skipLayout;
            skipVideoText = currentHolder.skipText;
        }
        AbTestManager.getInstance().isEndAdEnabled();
        // Each branch ends by showing the share panel with isHot false.
        showEndSharePanel(isAutoContinue, group, position, model, false);
    }

    private void exitFullScreen(View group) {
        // The share panel's back button leads here; the view argument is not used.
        presenter.exitFullScreen();
    }

    public void showEndSharePanel(final boolean isAutoContinue, final ViewGroup group, final int position, final VideoItemModel videoItemModel, boolean isHot) {
        // Without a context no panel can be created and the method returns.
        ensureSharePanel();
        if (endSharePanel == null) {
            return;
        }
        View child = group.getChildAt(group.getChildCount() - 1);
        // If the panel is already the top child, a repeated end callback does nothing, so panels
        // never stack.
        if (child instanceof VideoEndSharePanel) {
            return;
        }
        // Detaches the panel from any earlier container and removes ad views before it is rebound.
        removeSharePanel();
        VideoItemModel nextVideo = null;
        // Only the favorite page looks up a next video; with isHot and a next video that video
        // plays instead of the panel.
        if (pageType == SocialPageType.VIDEO_FAVORITE) {
            nextVideo = getNextVideo();
        }
        if (isHot && nextVideo != null) {
            playNextVideo(nextVideo, group, position, isAutoContinue);
            return;
        }
        String pageSource;
        if (presenter == null) {
            pageSource = null;
        } else {
            // The presenter's pv id goes to the panel as its page source; without a presenter it
            // is null.
            pageSource = presenter.getPvId();
        }
        if (endSharePanel == null) {
            return;
        }
        endSharePanel.bindShareData(isAutoContinue, videoItemModel, pageSource, new VideoEndSharePanel.VideoShareCallback() {
            @Override
            public void onReplayClick() {
                // Replay removes the panel from this group and replays the same position.
                group.removeView(endSharePanel);
                presenter.replayVideo(userScrolled, position);
                playerAdShown = false;
            }

            @Override
            public void onShareClick(final int shareId, final String channel, final int pos) {
                // Sharing from the panel waits for storage permission; a denial shows the storage
                // dialog instead.
                checkPermission(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        sharePresenter.share(getActivity(), "video", shareId, videoItemModel.getShareUrl(),
                                videoItemModel.getTitle(), "", videoItemModel.getCoverImgUrl(),
                                new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                        .pvId(presenter.getPvId()).videoPosition(pos)
                                        .id(videoItemModel.getItemType() == 3 ? videoItemModel.getId() : "")
                                        .extra(new String[]{String.valueOf(9527), "4", videoItemModel.getSocialId(), videoItemModel.getAuthor() != null ? videoItemModel.getAuthor().getId() : ""}));
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.showStorageDeniedDialog(getContext());
                    }
                });
            }

            @Override
            public void onBackClick() {
                exitFullScreen(endSharePanel);
            }
        });
        endSharePanel.showNextVideo(null, false);
        // The panel is added last with both sizes -1, which is MATCH_PARENT, so it covers the
        // player.
        group.addView(endSharePanel, -1, -1);
    }

    private void ensureSharePanel() {
        if (endSharePanel == null && getContext() != null) {
            endSharePanel = new VideoEndSharePanel(getContext());
        }
    }

    private VideoItemModel getNextVideo() {
        // A next video found while the player is full screen also sets playerAdShown.
        VideoItemModel nextVideo = presenter.getNextVideo();
        if (PlayerUtils.isFullScreen() && nextVideo != null) {
            playerAdShown = true;
        }
        return nextVideo;
    }

    private void playNextVideo(VideoItemModel model, final ViewGroup group, final int position, boolean isAutoPlay) {
        // Further plays are blocked from here until the posted task restores the flag 500 ms
        // later.
        playAllowed = false;
        if (presenter == null || model == null) {
            return;
        }
        // The next video replaces the model at the same position, so the row keeps its place in
        // the list.
        presenter.updateVideoItem(position, model, false, !model.isHotInsert());
        if (currentHolder != null && currentHolder.coverView != null) {
            // The new cover is loaded and shown so the row shows the next video until the player
            // appears.
            LoadImageUtil.loadImage(currentHolder.coverView, LoadImageUtil.resolveImageUrl(model.getCoverImgUrl()), ScreenUtil.dp2px(0));
            currentHolder.coverView.setVisibility(View.VISIBLE);
        }
        removeSharePanel();
        playerAdShown = false;
        // An automatic continue pushes the video only while the play history is empty.
        if (isAutoPlay && CacheVideoListUtil.isHistoryEmpty()) {
            CacheVideoListUtil.pushPlayHistory(model);
        }
        // Plays into the same group with the fifth argument true, unlike row clicks which pass
        // false.
        presenter.playVideo(getActivity(), userScrolled, position, group, true, false, false);
        // The Handler is bound to the calling thread's looper, so the flag is restored on that
        // thread.
        new Handler().postDelayed(() -> {
            playAllowed = true;
        }, 500);
    }

    @Override
    public void updateVideo(int position, VideoItemModel copyModel, boolean originIsLike, boolean originIsFollow) {
        // Updates need a current row and a context; without them the presenter's copy is not
        // shown.
        if (currentHolder == null || getContext() == null) {
            return;
        }
        // Rebinds the row from the copy, passing the original like and follow states, and makes
        // the copy the current video.
        SocialVideoUtil.bindItemView(getContext(), currentHolder, copyModel, originIsLike, originIsFollow);
        currentVideo = copyModel;
    }

    void removeSharePanel() {
        if (endSharePanel != null) {
            View parent = (View) endSharePanel.getParent();
            // The panel is removed from its parent whichever container that is; ad views are
            // removed in every case afterwards.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(endSharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeAdViews();
    }

    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String inputText, int from, int videoPosition, String commentId) {
            // Relies on commentPresenter created by the inline comment action; the send fires only
            // from that dialog.
            commentPresenter.sendComment(inputText, from, videoPosition, commentId);
        }

        @Override
        public void onMuteVideo(boolean start) {
            if (presenter == null) {
                return;
            }
            // Typing in the input dialog pauses the video and finishing resumes it through the
            // presenter.
            presenter.setPausedByInput(start);
        }
    };
    SendCommentView sendCommentView = new SendCommentView() {
        @Override
        public void showCommentPair(String inputText, String content) {
            super.showCommentPair(inputText, content);
            VideoItemModel model = getVideoItem();
            if (model == null) {
                return;
            }
            // A comment pair is reported with result 1; a directly added comment is reported with
            // result 2.
            ReportInfo reportInfo = new ReportInfo()
                    .setPublisherId(model.getAuthor() != null ? model.getAuthor().getId() : "")
                    .setProfileId(model.getSocialId())
                    .setFrom("2")
                    .setResult("1");
            // The video id is attached only for item type 3, matching the other comment reports.
            if (model.getItemType() == 3) {
                reportInfo.setVideoId(model.getId());
            }
            ReportUtil.reportCommentResult(reportInfo);
        }

        @Override
        public void addComment(final CommentItemModel item) {
            super.addComment(item);
            VideoItemModel model = getVideoItem();
            if (model != null) {
                ReportInfo reportInfo = new ReportInfo()
                        .setPublisherId(model.getAuthor() != null ? model.getAuthor().getId() : "")
                        .setProfileId(model.getSocialId())
                        .setFrom("2")
                        .setResult("2");
                if (model.getItemType() == 3) {
                    reportInfo.setVideoId(model.getId());
                }
                ReportUtil.reportCommentResult(reportInfo);
            }
            ToastUtil.show("评论成功");
            // The new comment is cached for the social source only when the presenter still has a
            // target.
            if (commentPresenter != null && commentPresenter.getTarget() != null) {
                commentPresenter.getTarget();
                CommentCacheUtil.getInstance().addComment(CommentCacheUtil.CacheFrom.SOCIAL, item);
            }
            if (commentCountView == null) {
                return;
            }
            // Bumps the shown count, for example 7 becomes 8; the finally block clears the counter
            // and position so a later addComment without a new dialog changes nothing.
            String countStr = commentCountView.getText().toString();
            // 万单位不计算
            if (countStr == null || countStr.contains("万")) {
                return;
            }
            try {
                int count = NumberUtil.parseInt(countStr, 0);
                count += 1;
                commentCountView.setText(String.valueOf(count));
                if (presenter == null || presenter.getVideoList() == null) {
                    return;
                }
                // commentPosition indexes the presenter's list, so it must still refer to the row
                // that opened the input.
                VideoItemModel videoItemModel = presenter.getVideoList().get(commentPosition);
                String commentNum = videoItemModel.getCommentNum();
                // An empty comment count on the model counts as 0, so it becomes 1.
                videoItemModel.setCommentNum(String.valueOf(NumberUtil.parseInt(TextUtils.isEmpty(commentNum) ? "0" : commentNum, 0) + 1));
            } catch (Throwable throwable) {
            } finally {
                commentCountView = null;
                commentPosition = -1;
            }
        }
    };

    @Override
    public boolean hasScrolled() {
        return userScrolled;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retry and scroll flags reset with the view; a recreated view starts with
        // onItemVisible reporting shows again.
        retryRequested.set(false);
        scrollListening = false;
    }

    @Override
    public void onShareResult(String shareType, int channel, int action,
                              String url, BusinessBody body, String extra) {
        // Results without a presenter, body or share type are ignored.
        if (presenter == null) {
            return;
        }
        if (body == null) {
            return;
        }
        if (TextUtils.isEmpty(shareType)) {
            return;
        }
        // The copy-link action with copy text puts that text on the clipboard.
        if (action == SocialUtils.COPY_LINK && !TextUtils.isEmpty(body.copyStr)) {
            PhoneUtils.copyToClipboard(mContext, body.copyStr);
            ToastUtil.show(R.string.copy_success);
        }
    }

    @Override
    public void onPageStateChanged(int state) {
        switch (state) {
            // State 1 pauses the ad countdown and state 2 resumes it; other states change nothing.
            case 1:
                adPaused = true;
                if (adLayout != null) {
                    adLayout.countdownPause();
                }
                break;
            case 2:
                adPaused = false;
                if (adLayout != null) {
                    adLayout.countdownResume();
                }
                break;
        }
    }

    @Override
    protected void onPageReset() {

    }

    @Override
    public void setFollowed(boolean success) {

    }

    @Override
    public void resetScrollFlag() {

    }

    private void openCommentDialog(int position, VideoItemModel model) {
        // The comment click is reported before the dialog opens, with the video id only for item
        // type 3.
        ReportInfo reportInfo = new ReportInfo()
                .setPublisherId(model.getAuthor() != null ? model.getAuthor().getId() : "")
                .setProfileId(model.getSocialId())
                .setFrom("2");
        if (model.getItemType() == 3) {
            reportInfo.setVideoId(model.getId());
        }
        ReportUtil.reportCommentClick(reportInfo);
        // The dialog gets the presenter's pv id and this fragment as its share view, and is kept
        // so onDestroy can dismiss it.
        socialCommentDialog = new SocialCommentDialog(activityRef.get(), model, presenter.getPvId(), null, position,
                SocialPageType.AUTHOR_HOME, this, false);
        socialCommentDialog.setOnActionVideoListener(new SocialCommentDialog.OnActionVideoListener() {
            @Override
            public void onMuteVideo(boolean start) {
                // Typing in the dialog pauses the video, the same as in the inline input.
                if (presenter == null) {
                    return;
                }
                presenter.setPausedByInput(start);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                setMenuVisible(false);
            }
        });
        socialCommentDialog.show();
        // The parent menu's dialog background is shown while the dialog is open and hidden again
        // on dismiss.
        setMenuVisible(true);
    }

    private void setMenuVisible(boolean visible) {
        Fragment parentFragment = getParentFragment();
        // Only a SocialAuthorMenuFragment parent has a background to toggle; other parents are
        // left alone.
        if (parentFragment instanceof SocialAuthorMenuFragment) {
            ((SocialAuthorMenuFragment) parentFragment).setDialogBgVisible(visible);
        }
    }

    public void showCommentDialog(boolean showCommentDialog, boolean showKeyboard, VideoItemModel model) {
        // Does nothing without an input dialog or a live activity.
        if (inputDialog == null || activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo()
                .setPublisherId(model.getAuthor() != null ? model.getAuthor().getId() : "")
                .setProfileId(model.getSocialId())
                .setFrom("2");
        if (model.getItemType() == 3) {
            reportInfo.setVideoId(model.getId());
        }
        // The comment click is reported even when the call dismisses the dialog.
        ReportUtil.reportCommentClick(reportInfo);
        if (showCommentDialog) {
            inputDialog.show(showKeyboard);
        } else {
            inputDialog.dismiss();
        }
    }

    @Override
    public void requestSpeechPermission(PermissionManager.OnPermissionListener listener) {
        // Below API 23 permissions are granted at install, so the listener is told granted at
        // once.
        if (Build.VERSION.SDK_INT < 23) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"};
        permissionManager = new PermissionManager(this);
        // Request code 1004 is the code onRequestPermissionsResult forwards to this manager.
        permissionManager.requestPermissions(permissions, 1004, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            // Each result is forwarded with code 1004 to the last manager created by
            // requestSpeechPermission.
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    private void shareVideo(final int position, final int id, final ArrayList<Integer> icons,
                            final String channel) {
        final VideoItemModel model = presenter.getVideoItem(position);
        if (model == null) {
            return;
        }
        // With id 0 the share dialog opens directly; any other id waits for storage permission
        // first.
        if (id == 0) {
            sharePresenter.showShareDialog(getActivity(), "video", id, model.getShareUrl(),
                    model.getTitle(), "", null, model.getCoverImgUrl(), icons, new BusinessBody()
                            .like(model.isLike()).favorite(model.isFavorite())
                            .id(model.getItemType() == 3 ? model.getId() : "")
                            .copy(model.getShareUrl())
                            .from("video")
                            .nickName(AccountUtil.getInstance().getUser().getNickname())
                            .avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(presenter.getPvId())
                            .albumId(model.getAlbumId())
                            .videoPosition(position)
                            .extra(new String[]{String.valueOf(9527), channel, model.getSocialId(), model.getAuthor() == null ? "" : model.getAuthor().getId()}));
        } else {
            checkPermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    sharePresenter.showShareDialog(getActivity(), "video", id, model.getShareUrl(),
                            model.getTitle(), "", null, model.getCoverImgUrl(), icons, new BusinessBody()
                                    .like(model.isLike()).favorite(model.isFavorite())
                                    .id(model.getItemType() == 3 ? model.getId() : "")
                                    .copy(model.getShareUrl())
                                    .from("video")
                                    .nickName(AccountUtil.getInstance().getUser().getNickname())
                                    .avatar(AccountUtil.getInstance().getUser().getAvatar())
                                    .pvId(presenter.getPvId())
                                    .albumId(model.getAlbumId())
                                    .videoPosition(position)
                                    .extra(new String[]{String.valueOf(9527), channel, model.getSocialId(), model.getAuthor() == null ? "" : model.getAuthor().getId()}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.showStorageDeniedDialog(getContext());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback and ads resume only when DialogManager has no cards queued; the stay-time
        // helper and adapter resume in every case.
        if (DialogManager.getInstance().isCardListEmpty()) {
            presenter.resumeByPage(pageSourceId);
            ICpcAdManager.INSTANCE.onPageResume();
            ICpcAdManager.INSTANCE.resumeAd();
            if (adLayout != null) {
                adLayout.countdownResume();
            }
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.resume();
        }
        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onStop() {
        // Playback, ad countdown, stay time and ads are paused before super.onStop.
        if (presenter != null) {
            presenter.pauseByPage(true, pageSourceId);
        }
        if (adLayout != null) {
            adLayout.countdownPause();
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.pause();
        }
        ICpcAdManager.INSTANCE.pause(true);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The video is released first, while the row and its container still exist.
        if (currentHolder != null) {
            releaseVideo(currentHolder.videoContainer);
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (socialCommentDialog != null) {
            // A showing comment dialog is dismissed before the reference is dropped.
            if (socialCommentDialog.isShowing()) {
                socialCommentDialog.dismiss();
            }
            socialCommentDialog = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        ICpcAdManager.INSTANCE.destroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        // A shown dialog pauses this page's playback with the first flag false and a hidden one
        // resumes it; other states are ignored.
        switch (event.getShowState()) {
            case 1:
                if (presenter == null) {
                    return;
                }
                presenter.pauseByPage(false, pageSourceId);
                break;
            case 2:
                if (presenter == null) {
                    return;
                }
                presenter.resumeByPage(pageSourceId);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        // Only events from source 1004 with a valid position for a row with an id change the
        // count.
        if (event.getFrom() != 1004) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<VideoItemModel> data = adapter.getData();
        if (data == null) {
            return;
        }
        int idx = event.getVideoPosition();
        if (!ListUtils.isValidIndex(idx, data)) {
            return;
        }
        VideoItemModel videoItemModel = data.get(idx);
        if (TextUtils.isEmpty(videoItemModel.getId())) {
            return;
        }
        String commentNum = videoItemModel.getCommentNum();
        // An empty count counts as 0, so it becomes 1; 9 becomes 10.
        int num = NumberUtil.parseInt(TextUtils.isEmpty(commentNum) ? "0" : commentNum, 0);
        num += 1;

        videoItemModel.setCommentNum(String.valueOf(num));
        // All rows are redrawn so the changed count appears on its row.
        adapter.notifyDataSetChanged();
    }

}
