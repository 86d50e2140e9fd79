/*
 * Shows a social video feed that is either the follow list (page 1) or the plaza (any other page),
 * chosen by an int argument. A RecyclerView with a SocialAdapter, pull-to-refresh and load-more
 * sits in front of a SocialPresenter, which loads pages, plays videos, handles likes and sends
 * reports, then calls back into this view through showVideoList, onLoadFailed, setPlayerShown,
 * setFullScreen and the like. The first load waits until the view has been created and the
 * fragment has been made visible to the user. At most one video is tracked as playing, through
 * currentHolder, currentPosition and currentVideo, and releaseVideo tears that state down before
 * another item plays or the list reloads. Comments go through either an inline CommentDialog
 * backed by a CommentPresenter or a SocialCommentDialog, and EventBus events for login, follows,
 * dialogs and added comments trigger reloads, pauses or count updates.
 */
package com.selvirel.video.social.view.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.selvirel.sdk.social.SocialEvent;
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
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.widget.smartrefreshlayout.CustomRefreshLayoutHeaderNew;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.CommentPresenter;
import com.selvirel.video.qkdbase.comment.ICommentPresenter;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.SocialAttentionEvent;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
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
import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.manager.SocialStayTimeHelper;
import com.selvirel.video.social.manager.SocialVideoAutoPlayHelper;
import com.selvirel.video.social.presenter.ISocialOnlinePresenter;
import com.selvirel.video.social.presenter.ISocialPresenter;
import com.selvirel.video.social.presenter.impl.SocialOnlinePresenter;
import com.selvirel.video.social.presenter.impl.SocialPresenter;
import com.selvirel.video.social.view.ISocialOnlineView;
import com.selvirel.video.social.view.ISocialView;
import com.selvirel.video.social.view.SendCommentView;
import com.selvirel.video.social.view.adapter.SocialAdapter;
import com.selvirel.video.social.view.dialog.SocialCommentDialog;
import com.selvirel.video.social.widget.FollowListEmptyLayout;
import com.selvirel.video.social.widget.SocialOnlineLiveHeader;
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
 * Acts as the view for the feed presenter, the online-users presenter, the share presenter and the
 * comment dialog's permission request, so most public methods here are callbacks driven by those
 * collaborators rather than by the UI.
 */
public class SocialPlazaFragment extends SocialBaseFragment implements CommentDialog.OnSpeechPermissionListener, ISocialShareView, ISocialOnlineView, ISocialView {

    /**
     * Argument key for the page number. When the key is missing, initData falls back to page 2,
     * which is handled as the plaza.
     */
    private static final String EXTRA_SOCIAL_PAGE = "EXTRA_SOCIAL_PAGE";

    /**
     * 1 selects the follow list. Any other value is treated as the plaza, and report "from" codes
     * are picked by comparing with 2, for example "8" for page 2 and "9" otherwise on refresh.
     */
    private int socialPage;

    /**
     * Created once in initData and reused if initData runs again, because each one is only built
     * when the field is still null.
     */
    private ISocialPresenter presenter;
    private ISocialOnlinePresenter onlinePresenter;
    private IShareEventPresenter shareEventPresenter;

    @BindView(R.id.rv_list)
    FrescoRecyclerView mRecyclerView;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;

    @BindView(R.id.fl_empty)
    FollowListEmptyLayout mFlEmpty;
    @BindView(R.id.view_dialog_bg)
    View mViewDialogBg;

    /**
     * Built in initView with the hosting activity, and released, dismissed and nulled in
     * onDestroy.
     */
    public CommentDialog commentDialog;
    /**
     * Replaced on every permission request, so onRequestPermissionsResult forwards results only to
     * the most recent manager.
     */
    private PermissionManager permissionManager ;

    private SocialCommentDialog socialCommentDialog;

    /**
     * Stores the page number in the arguments so it survives fragment re-creation and is read back
     * by initData.
     */
    public static SocialPlazaFragment newInstance(int socialPage) {
        SocialPlazaFragment fragment = new SocialPlazaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SOCIAL_PAGE, socialPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plaza;
    }

    @Override
    protected void initData() {
        super.initData();
        // Falls back to the host activity's intent extras when the fragment was created without
        // arguments. If neither exists, the method returns before the presenters and adapter are
        // created.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = getActivity().getIntent().getExtras();
        }
        if (arguments == null) {
            return;
        }
        socialPage = arguments.getInt(EXTRA_SOCIAL_PAGE, 2);
        if (presenter == null) {
            presenter = new SocialPresenter(this);
        }
        if (onlinePresenter == null) {
            onlinePresenter = new SocialOnlinePresenter(this);
        }
        // The adapter starts with an empty list. setupEmptyView and bindListeners in initView use
        // it, so they depend on initData having run first.
        if (adapter == null) {
            adapter = new SocialAdapter(getActivity(), SocialPageType.PLAZA, new ArrayList<>(), true);
        }
        if (shareEventPresenter == null) {
            shareEventPresenter = new ShareEventPresenter("page_social_plaza9527", this);
        }
        // Registration happens on each initData call, and the page type handed to the presenter
        // mirrors socialPage: 1 maps to FOLLOW_LIST and everything else to PLAZA.
        presenter.registerBus();
        presenter.setPageType(socialPage == 1 ? SocialPageType.FOLLOW_LIST : SocialPageType.PLAZA);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Both helpers observe mRecyclerView, so they must be built after the view is bound and
        // before the scroll listener in bindListeners starts forwarding to them.
        autoPlayHelper = new SocialVideoAutoPlayHelper(mRecyclerView, this);
        stayTimeHelper = new SocialStayTimeHelper(mRecyclerView, "1");
        setupEmptyView();
        bindListeners();
        // The dialog needs the activity from activityRef. Its send clicks go to sendClickListener,
        // which expects commentPresenter to have been set by a type 11 item click.
        commentDialog = new CommentDialog(activityRef.get(), true);
        commentDialog.setOnSpeechPermissionListener(this);
        commentDialog.setFrom("32");
        commentDialog.setOnSendClickListener(sendClickListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only one of the two load conditions. tryLoadData also needs visibleReady, which comes
        // from setUserVisibleHint.
        viewCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            visibleReady = true;
            tryLoadData();
            if (stayTimeHelper != null) {
                stayTimeHelper.resume();
            }
        } else {
            visibleReady = false;
            if (currentHolder != null && currentHolder.videoContainer != null) {
                releaseVideo(currentHolder.videoContainer);
            }
            if (stayTimeHelper != null) {
                stayTimeHelper.pause();
            }
        }
    }

    private void tryLoadData() {
        // If the created flag was already used up but the refresh layout exists and the adapter
        // has no data, the view counts as created again. So a fragment whose earlier load produced
        // no rows reloads when it is shown again, while one that already has rows does not.
        if (!viewCreated && mSrlRefresh != null && adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
            viewCreated = true;
        }
        // Both flags are cleared once a load starts, so each load needs a new view-created or
        // empty-list condition plus a new visible signal.
        if (viewCreated && visibleReady) {
            viewCreated = false;
            visibleReady = false;
            retryPending.set(false);
            setupRefresh();
            refreshIfNeeded(true, true);
        }
    }

    /**
     * Runs before every load started by tryLoadData, replacing the refresh header, the adapter
     * wiring and the layout manager each time.
     */
    private void setupRefresh() {
        mSrlRefresh.setRefreshHeader(new CustomRefreshLayoutHeaderNew(activityRef.get()));
        setupAdapter();
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        ((VideoItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void setupAdapter() {
        // Load-more begins when the list is within 4 items of its end. It is disabled while the
        // list does not fill the screen.
        adapter.setLoadMoreView(new BaseLoadMoreView().withAdapter(adapter));
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        adapter.setPreLoadNumber(4);
        VideoItemAnimator itemAnimator = new VideoItemAnimator();
        itemAnimator.setAddDuration(1000L);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.setAdapter(adapter);
        // Headers are cleared on each setup. The online header is added back by
        // showFaces.
        adapter.removeAllHeaderView();
    }

    private void setupEmptyView() {
        // The empty view is inflated against the list's parent but not attached there. The adapter
        // shows it, with a shimmering placeholder inside, until showVideoList or onLoadFailed
        // stops the shimmer.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        RelativeLayout relativeLayout = emptyView.findViewById(R.id.loading_empty_view);
        ViewGroup container = relativeLayout;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View placeholder = inflater.inflate(R.layout.view_plaza_list_place_holder, container, true);
        placeholderShimmer = placeholder.findViewById(R.id.sfl_container);
        placeholderShimmer.startShimmer();
        adapter.setEmptyView(emptyView);
    }

    /**
     * Wires every list and empty-view listener once. It needs presenter, adapter and mRecyclerView
     * to exist already.
     */
    public void bindListeners() {
        // The follow action from the empty follow-list layout goes to the presenter, and its
        // refresh callback stops the online-user updates without using the time value.
        mFlEmpty.setOnUnFollowListener(new FollowListEmptyLayout.OnUnFollowListener() {
            @Override
            public void onFollow(Author author) {
                if (presenter == null) {
                    return;
                }
                presenter.followAuthor(author.getId());
            }

            @Override
            public void onRefresh(int time) {
                if (onlinePresenter == null) {
                    return;
                }
                onlinePresenter.stopOnlineUpdates();
            }

        });
        // Load-more asks the presenter for the next page and also notifies the cold-start manager
        // of a feed request.
        adapter.setOnLoadMoreListener(()->{
            presenter.loadNextPage();
            ColdStartManager.getInstance().onFeedRequest((String) null);
        }, mRecyclerView);
        // A manual pull reports refresh style "1", clears any pending retry and reloads. On pages
        // other than 1 the (true, true) arguments start a load.
        mSrlRefresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            ReportUtil.reportRefresh(new ReportInfo().setStyle("1")
                    .setFrom(socialPage == 2 ? "8" : "9")
                    .setChannel(String.valueOf(9527)));
            retryPending.set(false);
            refreshIfNeeded(true, true);
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change marks the list as scrolled, which is passed on to
                // playVideo, and sets userScrolling, which stops onItemVisible from sending show
                // reports until resetScrollFlag or an action-2 list result clears it.
                scrolled = true;
                userScrolling = true;
                // The layout manager is cached, and read from the RecyclerView again whenever
                // the RecyclerView holds a different one.
                if (layoutManager != recyclerView.getLayoutManager()) {
                    if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                        return;
                    }
                    layoutManager =  (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                if (layoutManager == null) {
                    return;
                }
                // Returns without action when the list has no visible rows, so neither auto-play
                // nor reports run with NO_POSITION values.
                firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                if (firstVisiblePos == RecyclerView.NO_POSITION ) {
                    return;
                }
                lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePos == RecyclerView.NO_POSITION ) {
                    return;
                }
                // Work that depends on where the list settled (auto-play, stay time, ad
                // visibility, presenter scroll handling and show reports) happens only when
                // scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {
                    autoPlayCurrent();
                    if (stayTimeHelper != null) {
                        stayTimeHelper.onScrollIdle();
                    }
                    ICpcAdManager.INSTANCE.checkVisibleAds();
                    presenter.onListScrolled(getContext(), adapter.getData().size(), firstVisiblePos, lastVisiblePos);
                    // The first idle scroll after startLoad skips the show reports once. After that,
                    // every visible position is reported as shown. For example, first=2 and last=5
                    // reports 2, 3, 4 and 5.
                    if (skipPreload) {
                        skipPreload = false;
                    } else {
                        for (int index = 0; index < lastVisiblePos - firstVisiblePos + 1; index++) {
                            presenter.reportShow(firstVisiblePos + index);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // During any movement the end share panel is reset, and the vertical delta is
                // passed to auto-play together with the holder that is playing now, and to
                // stay-time tracking.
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
            public void onItemDetached(SocialAdapter.SocialViewHolder holder) {

            }

            @Override
            public void onItemVisible(SocialAdapter.SocialViewHolder holder, int position) {
                // The presenter's data position is updated for every visible item, even while the
                // user is scrolling. Only the show report and ad check are suppressed then.
                presenter.setDataPosition(position);
                if (userScrolling) {
                    return;
                }
                if (presenter == null) {
                    return;
                }
                presenter.reportShow(position);
                ICpcAdManager.INSTANCE.checkVisibleAds();
            }

            @Override
            public void onFloatStateChanged(boolean like) {
                if (presenter == null) {
                    return;
                }
                if (like) {
                    presenter.pauseByPage(true, 1008);
                } else {
                    presenter.resumeByPage(1008);
                }
            }
        });
        adapter.setOnSocialItemClickListener(new SocialAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int type, int position, VideoItemModel model, SocialAdapter.SocialViewHolder holder) {
                // A second click within 400 ms of the previous one is ignored.
                if (ClickUtil.isFastDoubleClick(-1, 400)) {
                    return;
                }
                if (model == null) {
                    return;
                }
                if (presenter == null) {
                    return;
                }
                // Types 1 and 9 both play the item and differ only in the click report value ("2"
                // or "1"). Types 5 and 6 like and unlike, 8 shares, 10 opens a chat, 11 opens the
                // inline comment dialog and 12 opens the more menu. Unlisted types such as 7 do
                // nothing.
                switch (type) {
                    case 1:
                        presenter.reportVideoClick(position, "2");
                        playVideo(position, holder, false);
                        break;
                    case 2:
                        openCommentDialog(position, model);
                        break;
                    case 3://直播房间
                        if (model.getAuthor() != null && model.getAuthor().isBroadingAnchor()) {
                            QttLiveManager.getInstance().showPrivacyDialogAndJump(model.getAuthor().getAnchorId(), 609);
                        }
                        break;
                    case 4:
                        // Playback is stopped before the author's home page opens, whether or not
                        // the item has an author.
                        resetCurrentVideo();
                        if (model.getAuthor() != null) {
                            ReportUtil.reportAuthorClick(new ReportInfo().setPublisherId(model.getAuthor().getId())
                                    .setFrom(socialPage == 2 ? "1" : "2"));
                            Router.build("qkan://app/social_author_home").with("extra_social_author_info", model.getAuthor()).go(getContext());
                        }
                        break;
                    case 5:
                        // Keeps the like view so onLikeFailed or onCancelLikeFailed can roll back its
                        // state and count.
                        likeTextView = holder.likeView;
                        presenter.likeVideo(model);
                        break;
                    case 6:
                        likeTextView = holder.likeView;
                        presenter.cancelLike(model);
                        break;
                    case 8:
                        // Share type 0 goes straight to the share sheet without asking for
                        // permissions, as shareVideo shows.
                        shareVideo(position, 0, SocialUtils.getSharePlatforms(), "1");
                        break;
                    case 9:
                        presenter.reportVideoClick(position, "1");
                        playVideo(position, holder, false);
                        break;
                    case 10:
                        // Stops the current video before routing to the message screen. An item
                        // without an author stops playback but does not navigate.
                        if (currentHolder != null) {
                            releaseVideo(currentHolder.videoContainer);
                        }
                        if (model.getAuthor() == null) {
                            break;
                        }
                        Author author = model.getAuthor();
                        Router.build("qkan://app/message_post").with("peer_uid", author.getChatId())
                                .with("peer_name", author.getNickname())
                                .with("peer_avatar", author.getAvatar())
                                .with("extra_news_from", "1")
                                .go(getContext());
                        break;
                    case 11:
                        // Created on first use and then reused for later comments. It also serves
                        // as the target that sendClickListener sends through.
                        if (commentPresenter == null) {
                            commentPresenter = new CommentPresenter(sendCommentView);
                        }
                        sendCommentView.setVideoItem(model);
                        commentCountView = holder.commentView;
                        // Remembered so sendCommentView.addComment can bump the count label and
                        // the model's count. The target type is 3 for items of type 3 and 4 for
                        // every other item type.
                        commentPosition = position;
                        commentPresenter.setTarget(model, null, model.getItemType() != 3 ? 4 : 3, null);
                        toggleCommentDialog(true, false, model);
                        break;
                    case 12:
                        // The report flow is nested: choosing report in the menu opens the reason
                        // dialog, and only when a reason is done is the toast shown and the report
                        // sent to the API.
                        MoreMenuDialog moreMenuDialog = new MoreMenuDialog(activityRef.get());
                        moreMenuDialog.show();
                        moreMenuDialog.setOnReportClickListener((View v) -> {
                            ReportDialog reportDialog = new ReportDialog(activityRef.get());
                            reportDialog.show();
                            reportDialog.setOnDoneClickListener((View v1, String reason) -> {
                                ToastUtil.show(R.string.report_action_success);
                                QkdApi.getInstance().reportContent(model.getId(), reason);
                            });
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onImageClick(VideoItemModel model, ImageItemModel image, int imageIndex, int type) {
                if (presenter == null) {
                    return;
                }
                presenter.showImageItem(model, image, imageIndex, type);
            }

        });
    }

    private void refreshIfNeeded(boolean isRefresh, boolean needInterceptHot) {
        // Page 1 (follow list) loads when isRefresh is true and may request the live faces when both
        // live checks pass. Other pages load only when needInterceptHot is true. So calls with
        // (true, false) or (false, false) do nothing on those pages.
        if (socialPage == 1) {
            if (isRefresh) {
                startLoad();
            }
            // The live-face request does not depend on isRefresh, so on page 1 even onResume's
            // (false, false) call may refresh the live header.
            if (AbTestManager.getInstance().isSocialLiveEnabled() && QttLiveManager.getInstance().isYqLive()) {
                presenter.requestFaces();
            }
            return;
        }
        if (needInterceptHot) {
            startLoad();
        }
    }

    private void startLoad() {
        // skipPreload makes the next idle scroll skip per-item show reports. firstLoadPending makes
        // the next list result release whatever video is playing.
        skipPreload = true;
        firstLoadPending = true;
        presenter.loadFirstPage();
        // Also stops the current video at once, in addition to the release that firstLoadPending
        // triggers when the result arrives.
        if (currentHolder != null) {
            releaseVideo(currentHolder.videoContainer);
        }
        ColdStartManager.getInstance().onFeedRequest((String) null);
    }

    /**
     * Auto-play runs only while the fragment is visible to the user and the helper exists. The
     * helper gets the holder that is playing now.
     */
    public void autoPlayCurrent() {
        if (!userVisible || autoPlayHelper == null) {
            return;
        }
        autoPlayHelper.autoPlay(currentHolder);
    }

    @Override
    public void releaseVideo(RelativeLayout container) {
        currentVideo = null;
        if (adVideoLayout != null) {
            adVideoLayout.removeCountdownListener();
        }
        ICpcAdManager.INSTANCE.onVideoStop();

        if (container != null) {
            View topChild = container.getChildAt(container.getChildCount() - 1);
            if (topChild instanceof VideoEndSharePanel || topChild instanceof AdVideoLayout) {
                container.removeView(topChild);
                View bottomChild = container.getChildAt(container.getChildCount() - 1);
                if (bottomChild instanceof VideoPlayerLayout && presenter != null) {
                    presenter.stopPlayer();
                }
            } else if (topChild instanceof VideoPlayerLayout && presenter != null) {
                presenter.stopPlayer();
            }
        }

        // These two calls read currentHolder, so they must run before it is cleared below. They
        // restore the cover and play button and hide the comment panel.
        setPlayerShown(false);
        setCommentVisible(false);
        if (currentHolder != null) {
            currentHolder.setPlaying(false);
        }
        currentHolder = null;
        currentPosition = -1;
    }

    @Override
    public void setFollowed(boolean success) {
        if (!success) {
            return;
        }
        ToastUtil.show("关注成功");
        SocialEvent event = new SocialEvent();
        event.type(303);
        EventBus.getDefault().post(event);
        if (mFlEmpty != null) {
            mFlEmpty.setVisibility(View.GONE);
        }
        refreshIfNeeded(true, false);
    }

    @Override
    public void onLikeFailed(String error) {
        if (getContext() == null) {
            return;
        }
        if (likeTextView == null) {
            return;
        }
        ToastUtil.show("点赞出错啦");
        likeTextView.setSelected(false);
        String currentPr = likeTextView.getText().toString();
        if (!TextUtils.isEmpty(currentPr) && !currentPr.contains("万")) {
            try {
                int currentCount = NumberUtil.parseInt(currentPr, 0);
                currentCount--;
                likeTextView.setText(String.valueOf(currentCount));
            } catch (Throwable ignored) {

            }
        }
    }

    @Override
    public void onCancelLikeFailed(String error) {
        if (getContext() == null) {
            return;
        }
        if (likeTextView == null) {
            return;
        }
        ToastUtil.show("取消点赞出错啦");
        likeTextView.setSelected(true);
        String currentPr = likeTextView.getText().toString();
        if (!TextUtils.isEmpty(currentPr) && !currentPr.contains("万")) {
            try {
                int currentCount = NumberUtil.parseInt(currentPr, 0);
                currentCount++;
                likeTextView.setText(String.valueOf(currentCount));
            } catch (Throwable ignored) {

            } finally {
                likeTextView = null;
            }
        }
    }

    @Override
    public void showVideoList(boolean isRefresh, int action, List<VideoItemModel> models, String emptyText, boolean hasMore) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // Consumes the flag set by startLoad, so only the first result after a load request stops
        // playback. Later pages keep the video running.
        if (firstLoadPending) {
            firstLoadPending = false;
            if (currentHolder != null && currentHolder.videoContainer != null) {
                releaseVideo(currentHolder.videoContainer);
            }
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.setData(models);
        }
        // Auto-play and stay-time restart after an action-2 result only while the social tab is
        // the current bottom tab. The scroll-flag reset below applies whatever the tab.
        if (action == 2 && BottomTabManager.getInstance().getCurTabType() == BottomTabType.SOCIAL) {
            autoPlayHelper.onListRefreshed();
            if (stayTimeHelper != null) {
                stayTimeHelper.start();
            }
        }
        if (action == 2) {
            userScrolling = false;
            // After action 2, the scroll flag is reset and positions 0 to 3 of the new list are
            // passed on as the visible rows, so a player outside them is released.
            presenter.onListScrolled(getContext(), models.size(), 0, 3);
        }
        if (placeholderShimmer != null) {
            placeholderShimmer.stopShimmer();
        }
        finishRefresh();
        // An empty follow-list result shows the empty follow layout and stops online updates, but
        // only when that layout was hidden. It returns before setListData, so the adapter is not
        // updated for that result.
        if (socialPage == 1 && (models == null || models.size() == 0)) {
            if (mFlEmpty != null && mFlEmpty.getVisibility() == View.GONE) {
                onlinePresenter.stopOnlineUpdates();
                mFlEmpty.setVisibility(View.VISIBLE);
            }
            return;
        } else if (mFlEmpty != null) {
            mFlEmpty.setVisibility(View.GONE);
        }
        // The presenter's first-page state decides whether the models replace or extend the
        // adapter data, and hasMore controls load-more.
        BaseAdapterUtil.setListData(isRefresh, presenter.isFirstPage(), models, hasMore, adapter, emptyText, R.drawable.img_no_data, false, null, null);
    }

    @Override
    public void onLoadFailed(boolean isRefresh) {
        EventBus.getDefault().post(new LoadFinishEvent());
        if (placeholderShimmer != null) {
            placeholderShimmer.stopShimmer();
        }
        finishRefresh();
        adapter.loadMoreComplete();
        BaseAdapterUtil.showLoadError(adapter, getActivity(), true, null, mContext.getString(R.string.loading_error), R.drawable.img_network_err, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // retryPending makes onLoadStarted show the adapter's loading state in place of
                // the error view.
                retryPending.set(true);
                refreshIfNeeded(true, true);
            }
        });
    }

    @Override
    public void playVideo(int position, SocialAdapter.SocialViewHolder holder, boolean autoEnterFullScreen) {
        // position is the list position, and -1 means there is none. Only items whose item
        // type is 3 are played.
        if (position == -1) {
            return;
        }
        VideoItemModel currentVideo = this.presenter != null ? this.presenter.getVideoItem(position) : null;
        if (currentVideo == null) {
            return;
        }
        if (currentVideo.getItemType() != 3) {
            return;
        }
        // Any video that is playing is released before the new one is checked for network, so
        // tapping without a connection still stops playback.
        if (currentHolder != null) {
            releaseVideo(currentHolder.videoContainer);
        }
        // The presenter drops its player instance before the new playVideo call builds one into
        // the holder's container.
        if (presenter != null) {
            this.presenter.removePlayer();
        }
        setCommentVisible(false);
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            MsgUtilsWrapper.showToast(getContext(), "当前无网络，请检查网络后重试！");
            return;
        }
        // The current playback fields are set before presenter.playVideo so callbacks such as
        // setPlayerShown, made during the start, act on this holder.
        currentPosition = position;
        currentHolder = holder;
        this.currentVideo = currentVideo;
        ICpcAdManager.INSTANCE.onVideoStart();
        adPending = false;
        presenter.playVideo(getActivity(), scrolled, position, holder.videoContainer, false, autoEnterFullScreen, false);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (getActivity() == null) {
            return;
        }
        // While the player is in full screen, back presses go to presenter.exitFullScreen().
        // Otherwise the back callback is removed.
        if (fullScreen) {
            ((MainActivity) getActivity()).setBackPressedCallback(() -> {
                return presenter.exitFullScreen();
            });
        } else {
            ((MainActivity) getActivity()).setBackPressedCallback((MainActivity.BackPressedCallback) null);
            if (endSharePanel != null) {
                endSharePanel.setPlayBackViewVisibility(false);
            }
        }
    }

    @Override
    public void onLoadStarted() {
        if (mSrlRefresh == null) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        if (retryPending.get()) {
            BaseAdapterUtil.setLoadingStatus(adapter, BaseAdapterUtil.LoadingStatus.STATUS_LOADING, "", -1, false, null);
        }
    }

    private void finishRefresh() {
        // Guards against re-entry: a nested call made while mSrlRefresh.finishRefresh() runs returns at once
        // instead of finishing the refresh twice.
        if (refreshing.get()) {
            return;
        }
        refreshing.set(true);
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh();
        }
        refreshing.set(false);
    }

    /**
     * Reports a refresh with the given style and pulls the list back to the top.
     * mSrlRefresh.autoRefresh() itself starts the refresh listener's reload.
     */
    public void refreshWithStyle(String style) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        ReportUtil.reportRefresh(new ReportInfo().setStyle(style)
                .setFrom(socialPage == 2 ? "8" : "9")
                .setChannel(String.valueOf(9527)));
        // Jumps to the top before the refresh state is checked. A LoadFinishEvent is posted
        // depending on mSrlRefresh.autoRefresh().
        mRecyclerView.scrollToPosition(0);
        retryPending.set(false);
        if (!mSrlRefresh.autoRefresh()) {
            EventBus.getDefault().post(new LoadFinishEvent());
        }
    }

    @Override
    public void setCommentVisible(boolean visible) {
        if (currentHolder == null || currentHolder.commentPanel == null || currentHolder.coverLayout == null) {
            return;
        }
        currentHolder.commentPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            currentHolder.coverLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPlayerShown(boolean visible) {
        if (visible && endSharePanel != null) {
            endSharePanel.resetState();
        }
        if (currentHolder == null || currentHolder.playButton == null || currentHolder.coverLayout == null) {
            return;
        }
        currentHolder.coverLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        currentHolder.playButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showEndSharePanel(boolean isCurVideo, ViewGroup container, int position, VideoItemModel model) {
        showEndSharePanel(isCurVideo, container, position, model, false);
    }

    /**
     * One VideoEndSharePanel instance is shared by all items. It is moved into the given container
     * after being detached from wherever it was. If the panel is already the container's top
     * child, the call does nothing.
     */
    public void showEndSharePanel(boolean isCurVideo, ViewGroup container, int position, VideoItemModel model, boolean isAdShow) {
        ensureSharePanel();
        if (endSharePanel == null) {
            return;
        }
        View lastView = container.getChildAt(container.getChildCount() - 1);
        if (lastView instanceof VideoEndSharePanel) {
            return;
        }
        // Detaches the panel from any earlier parent and clears end ad views from the current
        // holder before the panel is bound again.
        removeSharePanel();
        String statsHeader = presenter != null ? presenter.getPvId() : null;
        if (endSharePanel == null) {
            return;
        }
        endSharePanel.bindShareData(isCurVideo, model, statsHeader, new VideoEndSharePanel.VideoShareCallback() {
            @Override
            public void onBackClick() {
                presenter.exitFullScreen();
            }

            @Override
            public void onReplayClick() {
                // Replay removes the panel from this container and asks the presenter to replay
                // the same position.
                container.removeView(endSharePanel);
                presenter.replayVideo(scrolled, position);
                adPending = false;
            }

            @Override
            public void onShareClick(int platform, String from, int position) {
                // Sharing from the end panel asks for storage and audio permissions first. A
                // denial opens the app settings instead of sharing.
                requestSpeechPermission(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        shareEventPresenter.share(getActivity(), "video", platform, model.getShareUrl(),
                                model.getTitle(), "", model.getCoverImgUrl(),
                                new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                                        .pvId(presenter.getPvId()).videoPosition(position)
                                        .id(model.getItemType() == 3 ? model.getId() : "")
                                        .extra(new String[]{String.valueOf(9527), "2", model.getSocialId(), model.getAuthor() != null ? model.getAuthor().getId() : ""}));
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.openSettings(getContext());
                    }
                });
            }
        });
        endSharePanel.showNextVideo(null, false);
        // -1, -1 is MATCH_PARENT for both width and height, so the panel covers the whole video
        // container.
        container.addView(endSharePanel, -1, -1);
    }

    private void ensureSharePanel() {
        // Needs a context, so the panel stays null when the fragment is detached. Callers check
        // for null after this.
        if (endSharePanel == null && getContext() != null) {
            endSharePanel = new VideoEndSharePanel(getContext());
        }
    }

    private VideoEndSharePanel endSharePanel;
    /**
     * Detaches the shared panel from its parent, if it has one, then clears the end ad views.
     */
    void removeSharePanel() {
        if (endSharePanel != null) {
            ViewGroup parent = (ViewGroup) endSharePanel.getParent();
            if (parent != null) {
                parent.removeView(endSharePanel);
            }
        }
        SLog.d("EndAd", "removeSharePanel removeEndAdView");
        removeEndAdViews();
    }

    /**
     * Looks at the holder container's top two children, both read before anything is removed.
     * Example: [player, ad, panel] removes the panel and then the ad that was second from top. The
     * holder is then marked as not playing, whatever was found.
     */
    private void removeEndAdViews() {
        if (currentHolder != null) {
            RelativeLayout parent = currentHolder.videoContainer;
            View view = parent.getChildAt(parent.getChildCount() - 1);
            View adView = parent.getChildAt(parent.getChildCount() - 2);
            if (view instanceof VideoEndSharePanel || view instanceof AdVideoLayout) {
                if (view instanceof AdVideoLayout) {
                    ((AdVideoLayout) view).removeCountdownListener();
                }
                parent.removeView(view);
            }
            if (adView != null && adView instanceof AdVideoLayout) {
                ((AdVideoLayout) adView).removeCountdownListener();
                parent.removeView(adView);
            }
            currentHolder.setPlaying(false);
        }
        // The fragment's own ad layout is also detached, wherever it sits.
        if (adVideoLayout != null) {
            ViewGroup parent = (ViewGroup) adVideoLayout.getParent();
            if (parent != null) {
                parent.removeView(adVideoLayout);
            }
        }
    }

    /**
     * Shares the item at a list position. Share type 0 goes straight to the share sheet, while
     * other types ask for permissions first. The extra array holds the fixed channel 9527, the
     * caller's from value, the social id and the author id, or "" when there is no author.
     */
    private void shareVideo(int position, int shareType, ArrayList<Integer> channels, String from) {
        VideoItemModel videoItem = presenter.getVideoItem(position);
        if (videoItem == null) {
            return;
        }
        if (shareType != 0) {
            requestSpeechPermission(new PermissionManager.OnPermissionListener() {
                @Override
                public void onGranted() {
                    shareEventPresenter.shareWithChannels(getActivity(), "video", shareType, videoItem.getShareUrl(),
                            videoItem.getTitle(), "", null, videoItem.getCoverImgUrl(), channels,
                            new BusinessBody().like(videoItem.isLike()).favorite(videoItem.isFavorite())
                                    .id(videoItem.getItemType() == 3 ? videoItem.getId() : "")
                                    .copy(videoItem.getShareUrl()).from("video").nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                                    .pvId(presenter.getPvId()).albumId(videoItem.getAlbumId()).videoPosition(position)
                                    .extra(new String[]{String.valueOf(9527), from, videoItem.getSocialId(), videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : ""}));
                }

                @Override
                public void onDenied() {
                    PermissionManager.openSettings(getContext());
                }
            });
        } else {
            shareEventPresenter.shareWithChannels(getActivity(), "video", shareType, videoItem.getShareUrl(),
                    videoItem.getTitle(), "", null, videoItem.getCoverImgUrl(), channels,
                    new BusinessBody().like(videoItem.isLike()).favorite(videoItem.isFavorite())
                            .id(videoItem.getItemType() == 3 ? videoItem.getId() : "")
                            .copy(videoItem.getShareUrl()).from("video").nickName(AccountUtil.getInstance().getUser().getNickname()).avatar(AccountUtil.getInstance().getUser().getAvatar())
                            .pvId(presenter.getPvId()).albumId(videoItem.getAlbumId()).videoPosition(position)
                            .extra(new String[]{String.valueOf(9527), from, videoItem.getSocialId(), videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : ""}));
        }
    }

    @Override
    public boolean hasScrolled() {
        return scrolled;
    }

    @Override
    public void resetScrollFlag() {
        userScrolling = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        retryPending.set(false);
        userScrolling = false;
    }

    @Override
    public void onShareResult(String shareType, int channel, int action, String url, BusinessBody body, String extra) {
        if (presenter == null || body == null || TextUtils.isEmpty(shareType)) {
            return;
        }
        // Only the copy-link action copies to the clipboard, and only when the body carries a
        // non-empty copyStr.
        if (action == SocialUtils.COPY_LINK && !TextUtils.isEmpty(body.copyStr)) {
            PhoneUtils.copyToClipboard(mContext, body.copyStr);
            ToastUtil.show(R.string.copy_success);
        }
    }

    @Override
    public void requestSpeechPermission(PermissionManager.OnPermissionListener permissionListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (permissionListener != null) {
                permissionListener.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
                , "android.permission.RECORD_AUDIO"};
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions(permissions, 1004, permissionListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    /**
     * Clears the current video even when no holder is playing, then releases the holder's player
     * if there is one.
     */
    public void resetCurrentVideo() {
        currentVideo = null;
        if (currentHolder != null) {
            releaseVideo(currentHolder.videoContainer);
        }
    }

    /**
     * Used when the feed loses focus: stops playback and pauses stay-time tracking.
     */
    public void resetAndStopStay() {
        resetCurrentVideo();
        if (stayTimeHelper != null) {
            stayTimeHelper.pause();
        }
    }

    public void resumeStayTime() {
        if (stayTimeHelper != null) {
            stayTimeHelper.resume();
        }
    }

    @Override
    public void showFaces(List<FaceListModel.Data.Items> headerList) {
        if (headerList == null || headerList.size() == 0) {
            if (adapter != null && onlineLiveHeader != null) {
                adapter.removeHeaderView(onlineLiveHeader);
            }
            return;
        }
        if (onlineLiveHeader == null) {
            onlineLiveHeader = new SocialOnlineLiveHeader(getContext(), 613);
        }
        List<Author> temp = new ArrayList<>();
        for (FaceListModel.Data.Items items : headerList) {
            temp.add(items.getAuthor());
        }
        onlineLiveHeader.setData(temp);
        boolean find = false;
        LinearLayout headerLayout = adapter.getHeaderLayout();
        if (headerLayout != null && headerLayout.getChildCount() > 0) {
            for (int index = 0; index < headerLayout.getChildCount(); index++) {
                if (headerLayout.getChildAt(index) instanceof SocialOnlineLiveHeader) {
                    find = true;
                    break;
                }
            }
        }
        if (!find) {
            adapter.addHeaderView(onlineLiveHeader, adapter.getHeaderLayoutCount() > 0 ? 1 : 0);
            // Scrolls to the top so a newly inserted header is visible.
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void updateOnlineUsers(List<Author> authors) {
        if (mFlEmpty == null) {
            return;
        }
        if (authors == null) {
            return;
        }
        mFlEmpty.setDataList(authors);
    }

    /**
     * Reports the comment click, then opens the full comment dialog over a dimmed background that
     * the dialog's dismiss callback hides again.
     */
    private void openCommentDialog(int position, VideoItemModel model) {
        ReportInfo reportData = new ReportInfo()
                .setPublisherId(model.getAuthor() != null ? model.getAuthor().getId() : "")
                .setProfileId(model.getSocialId())
                .setFrom(socialPage == 2 ? "1" : "8");
        if (model.getItemType() == 3) {
            reportData.setVideoId(model.getId());
        }
        ReportUtil.reportCommentClick(reportData);
        socialCommentDialog = new SocialCommentDialog(
                activityRef.get(), model, presenter.getPvId(), null, position, SocialPageType.PLAZA, this, false);
        socialCommentDialog.setOnActionVideoListener(new SocialCommentDialog.OnActionVideoListener() {
            @Override
            public void onMuteVideo(boolean openSend) {
                if (presenter != null) {
                    presenter.setPausedByInput(openSend);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mViewDialogBg != null) {
                    mViewDialogBg.setVisibility(View.GONE);
                }
            }

        });
        socialCommentDialog.show();
        if (mViewDialogBg != null) {
            mViewDialogBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created when the fragment is constructed and attached to commentDialog in initView. onSend
     * uses commentPresenter, which is created in the type 11 click branch before that branch opens
     * the dialog.
     */
    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        @Override
        public void onSend(String content, int atIndex, int atUserPageType, String atUser) {
            commentPresenter.sendComment(content, atIndex, atUserPageType, atUser);
        }

        @Override
        public void onMuteVideo(boolean flag) {
            if (presenter != null) {
                presenter.setPausedByInput(flag);
            }
        }
    };

    private ShimmerFrameLayout placeholderShimmer;

    /**
     * 发送评论的presenter
     */
    private ICommentPresenter commentPresenter;

    private String pageSource;

    /**
     * 评论数文本
     */
    private TextView commentCountView;

    /**
     * -1 means no item is waiting for a count update. It is reset after each addComment.
     */
    private int commentPosition = -1;

    /**
     * Opening installs a back handler that dismisses the dialog when it is showing. Closing
     * removes the handler. A comment-click report is sent on both open and close, so video must
     * not be null.
     */
    public void toggleCommentDialog(boolean open, boolean needKeyboard, VideoItemModel video) {
        if (commentDialog == null) {
            return;
        }
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (open) {
            commentDialog.show(needKeyboard);
            ((MainActivity) activityRef.get()).setBackPressedCallback(() -> {
                if (commentDialog == null || !commentDialog.isShowing()) {
                    // 没有评论框
                    return false;
                } else {
                    commentDialog.dismiss();
                    return true;
                }
            });
        } else {
            ((MainActivity) activityRef.get()).setBackPressedCallback((MainActivity.BackPressedCallback) null);
            commentDialog.dismiss();
        }
        ReportInfo reportData = new ReportInfo()
                .setPublisherId(video.getAuthor() != null ? video.getAuthor().getId() : "")
                .setProfileId(video.getSocialId())
                .setFrom(socialPage == 2 ? "1" : "8");
        if (video.getItemType() == 3) {
            reportData.setVideoId(video.getId());
        }
        ReportUtil.reportCommentClick(reportData);
    }


    SendCommentView sendCommentView = new SendCommentView() {
        @Override
        public void addComment(CommentItemModel item) {
            // After a comment succeeds, the comment is reported and cached, then both the
            // remembered label and the list model's comment count go up by one. For example, "5"
            // becomes "6", and an empty model count becomes "1".
            super.addComment(item);
            ToastUtil.show("评论成功");
            VideoItemModel videoItem = getVideoItem();
            if (videoItem != null) {
                ReportInfo reportInfo = new ReportInfo()
                        .setPublisherId(videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : "")
                        .setProfileId(videoItem.getSocialId())
                        .setFrom(socialPage == 2 ? "1" : "8")
                        .setResult("1");
                if (videoItem.getItemType() == 3) {
                    reportInfo.setVideoId(videoItem.getId());
                }
                ReportUtil.reportCommentSend(reportInfo);
            }
            if (commentPresenter != null && commentPresenter.getTarget() != null) {
                commentPresenter.getTarget();
                CommentCacheUtil.getInstance().addComment(CommentCacheUtil.CacheFrom.SOCIAL, item);
            }
            // No remembered label means the comment did not come through the inline dialog path,
            // so nothing is incremented.
            if (commentCountView == null) {
                return;
            }
            String currentPr = commentCountView.getText().toString();
            if (currentPr == null || currentPr.contains("万")) {
                return;
            }
            try {
                int currentCount = NumberUtil.parseInt(currentPr, 0);
                currentCount++;
                commentCountView.setText(String.valueOf(currentCount));
                if (presenter != null && presenter.getVideoList() != null) {
                    VideoItemModel videoItemModel = presenter.getVideoList().get(commentPosition);
                    String commentNum = videoItemModel.getCommentNum();
                    videoItemModel.setCommentNum(String.valueOf(NumberUtil.parseInt(TextUtils.isEmpty(commentNum) ? "0" : commentNum, 0) + 1));
                    adapter.notifyDataSetChanged();
                }
            } catch (Throwable ignored) {

            } finally {
                // Cleared whatever the outcome, so a later comment never updates a stale label or
                // position.
                commentCountView = null;
                commentPosition = -1;
            }
        }

        @Override
        public void showCommentPair(String name, String content) {
            super.showCommentPair(name, content);
            VideoItemModel videoItem = getVideoItem();
            if (videoItem == null) {
                return;
            }
            ReportInfo reportData = new ReportInfo()
                    .setPublisherId(videoItem.getAuthor() != null ? videoItem.getAuthor().getId() : "")
                    .setProfileId(videoItem.getSocialId())
                    .setFrom(socialPage == 2 ? "1" : "8")
                    .setResult("1");
            if (videoItem.getItemType() == 3) {
                reportData.setVideoId(videoItem.getId());
            }
            ReportUtil.reportCommentSend(reportData);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (DialogManager.getInstance().isCardListEmpty() && userVisible) {
            presenter.resumeByPage(1008);
            ICpcAdManager.INSTANCE.resume();
            ICpcAdManager.INSTANCE.onPageVisible();
            if (adVideoLayout != null) {
                adVideoLayout.countdownResume();
            }
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.resume();
        }
        // Uses (false, false), so the plaza page never reloads on resume. The follow page can only
        // request the live faces.
        refreshIfNeeded(false, false);
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.pauseByPage(true, 1008);
        }
        if (adVideoLayout != null) {
            adVideoLayout.countdownPause();
        }
        if (stayTimeHelper != null) {
            stayTimeHelper.pause();
        }
        ICpcAdManager.INSTANCE.pause(true);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (shareEventPresenter != null) {
            shareEventPresenter.onDestroy();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (socialCommentDialog != null) {
            if (socialCommentDialog.isShowing()) {
                socialCommentDialog.dismiss();
            }
            socialCommentDialog = null;
        }
        if (commentDialog != null) {
            commentDialog.release();
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        ICpcAdManager.INSTANCE.destroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShowStateEvent(DialogShowStateEvent event) {
        switch (event.getShowState()) {
            case 1:
                if (presenter != null) {
                    presenter.pauseByPage(false, 1008);
                }
                break;
            case 2:
                if (presenter != null) {
                    presenter.resumeByPage(1008);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (event.type == 0) {
            refreshIfNeeded(true, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialAttentionEvent(SocialAttentionEvent event) {
        refreshIfNeeded(true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComentEvent(CommentAddEvent event) {
        if (event.getFrom() != 1003) {
            return;
        }
        if (presenter == null) {
            return;
        }
        List<VideoItemModel> videoList = presenter.getVideoList();
        if (videoList == null) {
            return;
        }
        int videoPosition = event.getVideoPosition();
        if (!ListUtils.isValidIndex(videoPosition, videoList)) {
            return;
        }
        VideoItemModel videoItem = videoList.get(videoPosition);
        if (TextUtils.isEmpty(videoItem.getId())) {
            return;
        }
        String commentNum = videoItem.getCommentNum();
        videoItem.setCommentNum(String.valueOf(NumberUtil.parseInt(TextUtils.isEmpty(commentNum) ? "0" : commentNum, 0) + 1));
        adapter.notifyDataSetChanged();
    }

    /**
     * Cached from the RecyclerView by the scroll listener, together with the visible range from
     * its last state change.
     */
    private LinearLayoutManager layoutManager;
    private int firstVisiblePos;
    private int lastVisiblePos;
    /**
     * Set by startLoad and cleared by the next idle scroll.
     */
    private boolean skipPreload;
    /**
     * Set by startLoad and consumed by the next showVideoList.
     */
    private boolean firstLoadPending;
    private boolean scrolled;
    private boolean adPending;
    private SocialStayTimeHelper stayTimeHelper;
    /**
     * True from any scroll state change until resetScrollFlag, an action-2 list result or
     * onDestroyView clears it.
     */
    private boolean userScrolling;
    /**
     * Mirrors setUserVisibleHint. It gates auto-play and resuming in onResume.
     */
    private boolean userVisible;

    private AdVideoLayout adVideoLayout;
    private SocialOnlineLiveHeader onlineLiveHeader;
    private SocialVideoAutoPlayHelper autoPlayHelper;
    private SocialAdapter adapter;
    /**
     * The like view of the last like or unlike tap, kept for rollback by the failure callbacks.
     */
    private TextView likeTextView;

    /**
     * The playback triple is set together in playVideo and cleared together in releaseVideo.
     * currentPosition is -1 when nothing is playing.
     */
    private VideoItemModel currentVideo;
    private SocialAdapter.SocialViewHolder currentHolder;
    private int currentPosition = -1;

    /**
     * Re-entry guard for finishRefresh.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    private long lastRefreshTime = 0;
    /**
     * Set by the error view's retry click and cleared by manual, styled or view-driven loads and
     * in onDestroyView.
     */
    private AtomicBoolean retryPending = new AtomicBoolean(false);


    /**
     * Callbacks this page does not react to. They have empty bodies.
     */
    @Override
    protected void onLazyLoad() {}
    public void onRefreshFinished() {}
    @Override
    public void showLoadFailed() {}
    public void onPlayComplete() {}
    public void onItemRemoved(int position) {}
    @Override
    public void onPageStateChanged(int state) {}
    public void onItemDeleted(int type) {}
    @Override
    public void updateVideo(int position, VideoItemModel model, boolean like, boolean follow) {}
    @Override
    public void showAuthor(boolean followed, Author author) {}
    @Override
    public void showFollowResult(boolean success, String authorId) {}
    @Override
    public void showAuthors(List<Author> authors, boolean back) {}

    /**
     * Set when the fragment is made visible and cleared when it is hidden or when a load starts.
     */
    private boolean visibleReady;

    /**
     * Set in onViewCreated, or by tryLoadData when the list is empty, and cleared when a load
     * starts.
     */
    private boolean viewCreated;
}
