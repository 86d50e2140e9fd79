/*
 * Runs a full-screen, vertically paged small-video screen. The presenter owns the video list and
 * the current selection, while the vertical pager reports drags and settles. On each settle the
 * fragment moves one shared player layout into the new page and binds it as either a playable
 * video or an ad. The bottom bar (title, author, like, collect or quick comment, comment count) is
 * filled by updateVideo and cleared on every switch. Share, report, dislike, follow and comment
 * actions go to the two presenters, and their results come back through view callbacks and
 * EventBus. initView uses the presenter and danmaku manager, so initData must run first.
 */
package com.selvirel.video.social.view.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.zhouwei.library.CustomPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.qukan.media.player.QkmPlayOption;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.sdk.video.model.VideoMaskModel;
import com.selvirel.sdk.video.model.VideoModel;
import com.selvirel.share.SocialUtils;
import com.selvirel.share.model.BusinessBody;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppInitializeHelper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.ad.cpc.ICpcAdManager;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.common.utils.PhoneUtils;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.presenter.IShareEventPresenter;
import com.selvirel.video.qkdbase.presenter.impl.ShareEventPresenter;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.VideoReportInfo;
import com.selvirel.video.qkdbase.view.ISocialShareView;
import com.selvirel.video.qkdbase.widget.ListScrollAnimView;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.LoveAnimView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.viewpager.VerticalViewPager;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.commom.SocialSendPresupposeCommentGuideManager;
import com.selvirel.video.social.manager.SocialSmallVideoPlayerManager;
import com.selvirel.video.social.manager.danmaku.SocialSmallVideoDanmakuManager;
import com.selvirel.video.social.manager.danmaku.widget.SocialDanmakuContainerLayout;
import com.selvirel.video.social.presenter.ISocialSmallVideoDetailPresenter;
import com.selvirel.video.social.presenter.impl.SocialSmallVideoDetailPresenter;
import com.selvirel.video.social.view.ISocialSmallVideoDetailView;
import com.selvirel.video.social.view.adapter.SocialVerticalPageAdapter;
import com.selvirel.video.social.view.dialog.SocialCommentDialog;
import com.selvirel.video.social.view.dialog.SocialDislikeDialog;
import com.selvirel.video.social.view.dialog.SocialSmallVideoCommentDialog;
import com.selvirel.video.social.widget.dialog.ReportDialog;
import com.weiqi.slog.SLog;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.StatisticsUtil;
import statistic.report.ReportUtil;

/**
 * Acts as the view for the detail presenter and the share presenter, and as the listener for the
 * comment dialog, speech button and player manager, so most of its public methods are callbacks
 * driven by those collaborators rather than by the screen itself.
 */
public class SocialSmallVideoDetailFragment extends BaseFragment implements CommentDialog.OnSpeechPermissionListener,
        ISocialShareView, SpeechButton.OnSpeechResultListener, SocialSmallVideoPlayerManager.OnSmallVideoPlayListener, ISocialSmallVideoDetailView {

    public final static int PAGE_TYPE_NORMAL = 0;
    public final static int PAGE_TYPE_AD = 1;
    public final static int PAGE_TYPE_COMMENT = 2;
    public static final String TAG = "SocialSmallVideoDetailFragment";

    /**
     * Views are injected by ButterKnife. This frame is where showScrollIntro adds its one-time
     * hint view.
     */
    @BindView(2131493295)
    FrameLayout mFrameContentLayout;

    /**
     * Container handed to danmakuManager.attach. Its visibility is toggled by single taps, dialogs
     * and the danmaku listener.
     */
    @BindView(2131493342)
    SocialDanmakuContainerLayout mLlDanmaku;
    @BindView(2131493343)
    LinearLayout mLlDesc;
    @BindView(2131493622)
    TextView mSmallDetailWechat;
    @BindView(2131493607)
    TextView mCommentListTv;
    @BindView(2131493608)
    RelativeLayout smallDetailCommentRed;

    @BindView(2131493606)
    RelativeLayout smallDetailComment;
    @BindView(2131493612)
    TextView mLikeTv;
    @BindView(2131493613)
    TextView mLikeNubTv;
    @BindView(2131493604)
    TextView mCollectionTv;
    @BindView(2131493605)
    TextView mCollectionNubTv;
    @BindView(2131493614)
    LoveAnimView mLoveView;
    @BindView(2131493621)
    TextView mTitleTv;
    @BindView(2131493616)
    LinearLayout mLayoutMedia;
    @BindView(2131493615)
    SimpleDraweeView mMediaIconImg;
    @BindView(2131493617)
    TextView mMediaNameImg;
    /**
     * The bottom info bar and the ad detail bar (mLayoutAd) are kept mutually exclusive by
     * showBottomLayout, showAdLayout and the drag logic in setupViewPager.
     */
    @BindView(2131493603)
    LinearLayout mLayoutBottom;
    @BindView(2131493601)
    LinearLayout mLayoutAd;
    @BindView(2131493609)
    SpeechButton mSpeechBtn;
    @BindView(2131493888)
    LiveView mViewMediaLive;

    /**
     * False while the ad bar is up. It becomes true once a drag has swapped the bottom bar to a
     * neighbouring video, so that swap happens at most once per ad showing.
     */
    private boolean adShown;
    /**
     * Set only when updateAdVisibility hides the content ad during a drag, so the ad is brought
     * back only if the drag hid it, not if it was never shown.
     */
    private boolean contentAdHidden;

    @BindView(2131493887)
    ProgressWheel mViewLoadmoreProgress;
    @BindView(2131493620)
    LinearLayout mLlVoice;
    @BindView(2131493619)
    ImageView mIvVoice;

    //content ad
    @BindView(2131493708)
    TextView mTextViewAdFrom;
    @BindView(2131493714)
    TextView mTextViewAdDTitle;
    @BindView(2131493478)
    ProgressBar mProgressbarAdDownload;
    @BindView(2131493751)
    TextView mTextViewAdDetail;
    @BindView(2131493340)
    FrameLayout mRlContentAd;

    @BindView(2131493618)
    ImageView mTopShareImg;

    @BindView(2131493716)
    TextView mIvAttention;

    /**
     * modeAlt marks that the last relevant tap was the follow button. onLoginClosedEvent checks
     * this to show its follow-specific toast, and sending a comment resets it to modeDefault.
     */
    private final int modeDefault = 1;
    private final int modeAlt = 2;
    private int pendingAction = modeDefault;

    @BindView(2131493313)
    VideoVerticalViewpager mVerticalViewPager;

    private View popView;
    private ListView presupposeListView;
    private ImageView arrowImg;
    private CustomPopWindow popWindow;
    private SocialVerticalPageAdapter pageAdapter;

    /**
     * Source code read from the extras. Values 19 and 20 change load-more and no-more handling,
     * and 31 changes which position saveResult returns.
     */
    private int newsFrom = 0;
    private String commentId;
    /**
     * Last first-visible position reported by onPageScrolled. The page transformer compares it
     * with positionIndex to detect a settled switch.
     */
    private int currentItem = -1;
    /**
     * Index of the page the player is currently bound to. It starts at -1, so the first settled
     * page always counts as a switch.
     */
    private int positionIndex = -1;
    private VideoItemModel currentVideo;
    /**
     * List position passed in through extras. saveResult hands it back unchanged unless newsFrom
     * is 31.
     */
    private int itemPosition = -1;
    private String lastVideoId = "";
    private String authorId = "";
    private PermissionManager permissionManager;
    private WeakHandler handler;
    private SmallVideoAdViewHelper adViewHelper;
    private boolean newsIdOnly = false;
    /**
     * Counts shown on the like, comment and collect views. They are seeded from the model in
     * updateVideo and then changed by one locally on each user action.
     */
    private int likeCount, commentCount, collectCount;

    /**
     * Recreated on every parseArguments call, so a new intent through handleIntent replaces it.
     */
    public CommentDialog commentDialog;

    private ISocialSmallVideoDetailPresenter presenter;

    private IShareEventPresenter sharePresenter;
    /**
     * One option object reused for every preload; only p2pType is rewritten per item.
     */
    private QkmPlayOption playOption;
    private SocialSmallVideoCommentDialog detailCommentDialog;

    private boolean presupposeEnabled = false;

    private SocialSmallVideoPlayerManager playerManager;
    private SocialSmallVideoDanmakuManager danmakuManager;

    /**
     * Page view that settled before its data existed. showVideos binds it once the list arrives,
     * and every new switch clears it.
     */
    private ViewGroup pendingGroup;

    /**
     * Posting a comment resets the follow-pending flag before delegating to the presenter, so a
     * later login-closed event no longer shows the follow toast.
     */
    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {

        @Override
        public void onSend(String content, int type, int from, String stickCommentId) {
            pendingAction = modeDefault;
            presenter.sendComment(content, type, from, stickCommentId);
        }

        @Override
        public void onMuteVideo(boolean isMute) {
            if (playerManager != null) {
                playerManager.setMuted(isMute);
            }
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (danmakuManager != null) {
                danmakuManager.resume();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_small_video_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        // The order matters: parseArguments, called from initView, uses presenter and
        // sharePresenter, and initView attaches views to danmakuManager.
        presenter = new SocialSmallVideoDetailPresenter(this);
        sharePresenter = new ShareEventPresenter("page_small_video_list", this);
        danmakuManager = new SocialSmallVideoDanmakuManager(activityRef.get());
        SocialSendPresupposeCommentGuideManager.getInstance().restoreGuideState();
    }

    /**
     * Re-parses a newly delivered intent. A null intent or null extras are ignored here, whereas
     * parseArguments finishes the activity on a null bundle.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        parseArguments(bundle);
    }

    @Override
    protected void initView(View view) {
        // Arguments come from the hosting activity's intent, not from fragment arguments.
        Bundle bundle = activityRef.get().getIntent().getExtras();
        // Makes sure the app-wide initializer has run before arguments are parsed and the player
        // is created.
        if (!AppInitializeHelper.getInstance().isInitialized()) {
            AppInitializeHelper.getInstance().initialize(3);
        }
        parseArguments(bundle);

        // Both voice entry views follow the same A/B switch.
        mIvVoice.setVisibility(AbTestManager.getInstance().isVoiceCommentEnabled() ? View.VISIBLE : View.GONE);
        mLlVoice.setVisibility(AbTestManager.getInstance().isVoiceCommentEnabled() ? View.VISIBLE : View.GONE);

        // Created here rather than in initData; resetViewPager, bindVideoPage and the transformer
        // all assume it is non-null once the pager is set up.
        playerManager = new SocialSmallVideoPlayerManager();
        playerManager.setup(ContextUtil.getContext(), SocialSmallVideoPlayerManager.From.SOCIAL_RECOMMEND, this);
        playOption = new QkmPlayOption();

        // A double tap goes to handleContinuousClick (like). A single tap toggles the danmaku
        // layer.
        mVerticalViewPager.setOnTouchContinuousListener(new VerticalViewPager.OnTouchContinuousListener() {
            @Override
            public void onContinuousClick(View view, MotionEvent event) {
                handleContinuousClick(view, event);
            }

            @Override
            public void onOnceClick(View view) {
                if (mLlDanmaku == null) {
                    return;
                }
                // Toggling only applies to non-ad pages with danmaku enabled. setUserHidden
                // records the choice so that onDialogShow and onDialogDismiss leave a manually
                // hidden layer hidden. The report action is "1" for hiding and "2" for showing.
                if (danmakuManager != null && !danmakuManager.isAdMode() && danmakuManager.isEnabled()) {
                    if (mLlDanmaku.getVisibility() == View.VISIBLE) {
                        danmakuManager.clear();
                        mLlDanmaku.setVisibility(View.GONE);
                        danmakuManager.setUserHidden(true);
                        danmakuManager.pause();
                        ReportUtil.reportDanmakuSwitch(new ReportInfo().setAction("1"));
                    } else {
                        mLlDanmaku.setVisibility(View.VISIBLE);
                        danmakuManager.setUserHidden(false);
                        danmakuManager.resume();
                        ReportUtil.reportDanmakuSwitch(new ReportInfo().setAction("2"));
                    }
                }
            }
        });

        // setupViewPager must come first because it creates pageAdapter, which setCurrentPage
        // uses.
        setupViewPager();
        setCurrentPage(presenter.getSelectedIndex());
        showScrollIntro();

        // The A/B flag picks which of the two comment entry views is visible; speechHidden repeats
        // the same choice.
        if (AbTestManager.getInstance().isRedCommentStyle()) {
            smallDetailCommentRed.setVisibility(View.VISIBLE);
            smallDetailComment.setVisibility(View.GONE);
        } else {
            smallDetailCommentRed.setVisibility(View.GONE);
            smallDetailComment.setVisibility(View.VISIBLE);
        }

        danmakuManager.attach(mLlDanmaku);
        danmakuManager.setListener(new SocialSmallVideoDanmakuManager.OnSmallVideoDanmakuListener() {
            @Override
            public void onShowCommentDetail(String commentId) {
                Log.d("SmallVideoDanmaku", "onShowCommentDetail detailCommentId = " + commentId);
                // Tapping a danmaku opens the comment list focused on that comment. It does
                // nothing for an empty or "-1" id or when the activity is finishing.
                if (TextUtils.isEmpty(commentId) || commentId.equals("-1") || ((BaseActivity) activityRef.get()).isFinishing()) {
                    return;
                }
                detailCommentDialog = new SocialSmallVideoCommentDialog(activityRef.get(), presenter.getCurrentVideo(), presenter.getPvId(), 2, commentId, SocialSmallVideoDetailFragment.this, true);
                detailCommentDialog.setOnActionVideoListener(new SocialCommentDialog.OnActionVideoListener() {
                    @Override
                    public void onMuteVideo(boolean mute) {
                        if (playerManager != null) {
                            playerManager.setMuted(mute);
                        }
                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (danmakuManager != null) {
                            danmakuManager.resume();
                        }
                    }
                });
                detailCommentDialog.show();
            }

            @Override
            public void onShowDanmaku() {
                Log.d("SmallVideoDanmaku", "onShowDanmaku");
                if (mLlDanmaku == null) {
                    return;
                }
                mLlDanmaku.setVisibility(View.VISIBLE);
                ReportUtil.reportDanmakuSwitch(new ReportInfo().setAction("0"));
            }

            @Override
            public void onRemoveDanmaku() {
                Log.d("SmallVideoDanmaku", "onRemoveDanmaku");
                if (mLlDanmaku == null) {
                    return;
                }
                mLlDanmaku.setVisibility(View.GONE);
            }

            @Override
            public void onMuteVideo(boolean mute) {
                if (playerManager != null) {
                    playerManager.setMuted(mute);
                }
            }
        });

        mSpeechBtn.setSpeechListener(this);
        mSpeechBtn.setFrom("29");

        // Sharing is not offered in offline mode; resetContentAd likewise hides the description
        // block.
        if (presenter.isOfflineMode()) {
            mTopShareImg.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the launch extras and hands them to the presenter. A null bundle finishes the activity
     * instead.
     */
    private void parseArguments(Bundle bundle) {
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        // A new comment dialog is built on every call, wired to this fragment for speech
        // permission and to sendClickListener for sending.
        commentDialog = new CommentDialog(activityRef.get(), true);
        commentDialog.setOnSpeechPermissionListener(this);
        commentDialog.setFrom("9");
        commentDialog.setOnSendClickListener(sendClickListener);
        commentId = bundle.getString("extra_news_comment_id");
        newsIdOnly = bundle.getBoolean("extra_news_id_only");
        authorId = bundle.getString("extra_author_id");
        newsFrom = bundle.getInt("extra_news_from");
        lastVideoId = bundle.getString("extra_last_video_id");

        // The presenter loads from a serialized model, an optional pager, and ids, with index 0 as
        // the default pager index. The pvId is copied to sharePresenter only after this call, so
        // share reports carry the value the presenter holds after loading.
        presenter.loadVideoDetail((VideoItemModel) bundle.getSerializable("extra_news_item_model"),
                (Pager) bundle.getSerializable("extra_pager_model"),
                newsIdOnly,
                bundle.getString("extra_news_video_id"),
                bundle.getInt("extra_pager_index", 0),
                bundle.getInt("extra_news_from"),
                "0",
                "3",
                authorId,
                lastVideoId);
        sharePresenter.setPvId(presenter.getPvId());
        itemPosition = bundle.getInt("extra_news_item_position", -1);

        // Showing the WeChat button moves the like and collect number badges further left to leave
        // room for it.
        if (ShareEnableManager.getInstance().isWechatShareEnabled()) {
            mSmallDetailWechat.setVisibility(View.VISIBLE);
            updateLikeMargins(true);
        } else {
            mSmallDetailWechat.setVisibility(View.GONE);
            updateLikeMargins(false);
        }
        if (presenter != null) {
            presenter.requestSpeechToken();
        }
    }

    /**
     * Right margins in dp for the pop-up count badges: 158 and 83 when the WeChat button is shown,
     * 113 and 23 when it is not. The existing layout params are changed in place.
     */
    private void updateLikeMargins(boolean wechatVisible) {
        ConstraintLayout.LayoutParams likeParams = (ConstraintLayout.LayoutParams) mLikeNubTv.getLayoutParams();
        ConstraintLayout.LayoutParams collParams = (ConstraintLayout.LayoutParams) mCollectionNubTv.getLayoutParams();
        collParams.rightMargin = ScreenUtil.dp2px(wechatVisible ? 158 : 113);
        likeParams.rightMargin = ScreenUtil.dp2px(wechatVisible ? 83 : 23);
    }

    /**
     * Shows a swipe hint only once per install. The flag is saved before the view is added, and
     * the hint is skipped for single-id launches.
     */
    private void showScrollIntro() {
        if (newsIdOnly || SpUtil.getBoolean("key_intro_small_video_scroll") || getContext() == null) {
            return;
        }
        SpUtil.put("key_intro_small_video_scroll", true);
        final ListScrollAnimView scrollAnimView = new ListScrollAnimView(getContext());
        // The hint is centred horizontally at 74% of screen height. For example, on a 1080px-wide,
        // 3x-density screen it is 552px wide, so x = (1080 - 552) / 2 = 264.
        int width = DensityUtil.dp2px(184f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, DensityUtil.dp2px(44f));
        scrollAnimView.setX((DensityUtil.getScreenWidth(getContext()) - width) / 2);
        scrollAnimView.setY((float) (DensityUtil.getScreenHeight(getContext()) * 0.74));
        // The hint removes itself from whatever parent it has after 4000 ms.
        scrollAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollAnimView.getParent() != null && scrollAnimView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) scrollAnimView.getParent()).removeView(scrollAnimView);
                }
            }
        }, 4000);
        mFrameContentLayout.addView(scrollAnimView, params);
    }

    private void setupViewPager() {
        // Covers are decoded at one third of the screen size in each dimension.
        pageAdapter = new SocialVerticalPageAdapter(new ResizeOptions(ScreenUtil.getScreenWidth() / 3, ScreenUtil.getScreenHeight() / 3),
                SocialSmallVideoPlayerManager.From.SOCIAL_RECOMMEND);

        // Keeps three pages on each side alive, so neighbours are ready when a drag starts.
        mVerticalViewPager.setOffscreenPageLimit(3);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                SocialSendPresupposeCommentGuideManager.getInstance().removeGuideView();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports the first visible page as position, and offset is how far page
                // position+1 has come in. Crossing 0.5 is used as the point where the other page
                // takes over.
                updateAdVisibility(position, positionOffset);

                List<VideoItemModel> videoList = presenter.getVideoList();
                if (mLayoutAd.getVisibility() == View.VISIBLE) {
                    // While an ad is bound and its bar is showing, this branch fills the bottom
                    // bar with the video that is taking over. For example, with positionIndex 5
                    // and a drag back, position is 4 and offset below 0.5 means page 4 covers over
                    // half. With offset above 0.5 at position 5, page 6 is taking over instead.
                    // Only items of type 3 are used, and adShown limits the swap to once.
                    if (positionIndex > position && positionOffset < 0.5) {
                        if (ListUtils.isValidIndex(position, videoList)) {
                            VideoItemModel videoItemModel = videoList.get(position);
                            if (!adShown && videoItemModel.getItemType() == 3) {
                                updateVideo(videoItemModel, false);
                                showBottomLayout();
                                adShown = true;
                            }
                        }
                    } else if (positionIndex == position && positionOffset > 0.5) {
                        if (ListUtils.isValidIndex(position + 1, videoList)) {
                            VideoItemModel videoItemModel = videoList.get(position + 1);
                            if (!adShown && videoItemModel.getItemType() == 3) {
                                updateVideo(videoItemModel, false);
                                showBottomLayout();
                                adShown = true;
                            }
                        }
                    }
                } else {
                    // The reverse case: the bound ad page (type 4, adFrom not 1) becomes more than
                    // half visible again, so the ad bar returns and adShown is cleared for the
                    // next swap.
                    if (ListUtils.isValidIndex(positionIndex, videoList)) {
                        VideoItemModel videoItemModel = videoList.get(positionIndex);
                        if (videoItemModel.getItemType() == 4 && videoItemModel.getAdFrom() != 1) {
                            if (positionIndex > position && positionOffset > 0.5 || positionIndex == position && positionOffset < 0.5) {
                                mLayoutAd.setVisibility(View.VISIBLE);
                                mLayoutBottom.setVisibility(View.GONE);
                                mLayoutMedia.setVisibility(View.GONE);
                                mTitleTv.setVisibility(View.GONE);
                                adShown = false;
                            }
                        }
                    }
                }
                // Stored last, after both visibility checks, so they compare against the previous
                // value.
                currentItem = position;
            }
        });

        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                ViewGroup vResult = (ViewGroup) page;
                int vId = vResult.getId();
                // Page views are matched by id against currentItem. Only a page resting exactly at
                // offset 0 that differs from the bound index triggers a switch.
                if (vId == currentItem && position == 0.0f) {
                    // 页面完全停在新的位置上时才切换视频
                    if (currentItem != positionIndex) {
                        // Cover, loading wheel and reset all act on the old page first: the two
                        // visibility helpers find that page through the player layout's parent,
                        // and resetViewPager detaches the layout from it.
                        clearHandler();
                        setVideoVisibility(View.VISIBLE);
                        onLoadingChanged(false);
                        resetViewPager();

                        changeOtherSmallVideo(vResult, currentItem);
                    }
                }
            }
        });
        // The adapter receives the presenter's initial list right after it is attached.
        mVerticalViewPager.setAdapter(pageAdapter);
        if (newsFrom == 31) {
            showVideos(presenter.getVideoList());
        } else if (newsFrom != 20 && newsFrom != 19) {
            showVideos(presenter.getVideoList());
        } else {
            showVideos(presenter.getVideoList());
        }
    }

    /**
     * Returns every shared piece to a neutral state before the next page is bound. The player
     * layout must lose its old parent, or the later addView in bindVideoPage would throw because a
     * view can have only one parent.
     */
    private void resetViewPager() {
        SLog.d(TAG, "2====resetViewPager mCurrentItem:" + currentItem + " mPositionIndex:" + positionIndex);
        resetContentAd();
        resetBottomViews();
        playerManager.reset();
        // removeViewInLayout detaches the view without requesting a layout pass, since a new page
        // is bound immediately afterwards.
        if (playerManager.getPlayLayout().getParent() != null && playerManager.getPlayLayout().getParent() instanceof ViewGroup) {
            ((ViewGroup) playerManager.getPlayLayout().getParent()).removeViewInLayout(playerManager.getPlayLayout());
        }
        if (adViewHelper != null) {
            adViewHelper.removeVideoView();
            adViewHelper = null;
        }
        if (commentDialog != null) {
            commentDialog.reset();
        }
    }

    /**
     * Placeholder text and zero like count between videos. The "reset" tag differs from any avatar
     * URL, so updateVideo always reloads the avatar, even for the same author.
     */
    private void resetBottomViews() {
        mTitleTv.setText("");
        mMediaIconImg.setImageURI("");
        mMediaIconImg.setTag("reset");
        mMediaNameImg.setText("");
        mCommentListTv.setText("评论");
        likeCount = 0;
        mLikeTv.setText("点赞");
        mLikeTv.setSelected(false);
        mCollectionTv.setText("　收藏　");
        mCollectionTv.setSelected(false);
        mLayoutBottom.setVisibility(View.GONE);
        mLayoutMedia.setVisibility(View.GONE);
        mLayoutAd.setVisibility(View.GONE);
        mViewMediaLive.setVisibility(View.GONE);
    }

    /**
     * Swaps the ad bar out for the normal title and author bar.
     */
    private void showBottomLayout() {
        mLayoutAd.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutMedia.setVisibility(View.VISIBLE);
    }

    /**
     * Clears adShown so a later drag can swap the bottom bar once, then slides the ad bar in.
     */
    private void showAdLayout() {
        adShown = false;
        mLayoutBottom.setVisibility(View.GONE);
        mLayoutMedia.setVisibility(View.GONE);
        mLayoutAd.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        mLayoutAd.startAnimation(animation);
    }

    /**
     * 参数1 切到View对象
     * 参数2： 具体Item
     */
    private void changeOtherSmallVideo(ViewGroup vResult, int currentItem) {
        SLog.d(TAG, "3==== changeOtherSmallVod vId:" + vResult.getId() + " mCurrentItem:" + this.currentItem + " mPositionIndex:" + positionIndex);
        // Called before positionIndex moves, so the ad manager learns of the switch before any
        // binding.
        ICpcAdManager.INSTANCE.onPageChanged();
        // This must be set before the bind calls below, because bindVideoPage, bindAdPage,
        // notifyPositionSelected and preloadAdjacentVideos all read positionIndex rather than the
        // parameter. The parameter shadows the field of the same name, which is why the log above
        // uses this.currentItem.
        positionIndex = currentItem; //更新下标，用于标记当前选中的item
        // The progress wheel stays hidden unless the page turns out to have no data. A pending
        // page from an earlier switch is dropped.
        mViewLoadmoreProgress.setVisibility(View.GONE);
        pendingGroup = null;
        vResult.setPadding(0, 0, 0, 0);
        // The adapter decides the kind of page. If it is neither a video nor an ad, the list has
        // not reached this index yet, so binding waits for showVideos.
        if (pageAdapter.isWorksItemAt(positionIndex)) {
            bindVideoPage(vResult);
        } else if (pageAdapter.isAdItemAt(positionIndex)) {
            bindAdPage(vResult);
        } else {
            // 数据未就绪，等列表加载完成后再绑定
            pendingGroup = vResult;
            mViewLoadmoreProgress.setVisibility(View.VISIBLE);
        }
        // For sources 19 and 20, load-more is asked for only while the presenter still has more.
        // hideProgress turns that off for them.
        if (newsFrom != 20 && newsFrom != 19) {
            notifyPositionSelected();
        } else if (presenter.hasMore()) {
            notifyPositionSelected();
        }
    }

    /**
     * Binds a playable page. Danmaku starts hidden and reappears through onShowDanmaku. Double-tap
     * like is switched back on.
     */
    private void bindVideoPage(ViewGroup result) {
        danmakuManager.setAdMode(false);
        mVerticalViewPager.setTouchContinuousEnable(true);
        mLlDanmaku.setVisibility(View.GONE);
        // The previous video's play is closed (reported as a break) before startPlay hands the
        // player the next video.
        playerManager.reportBreak();

        // The presenter receives the page count and the bound index. It reads the current video
        // after this call through startPlay and requestVideoDetail.
        presenter.selectVideo(activityRef.get(), pageAdapter.getCount(), positionIndex, null); //发起拉取更多
        showBottomLayout();//恢复底部布局的显示
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerManager.getPlayLayout().setLayoutParams(lp);

        // Index 0 places the player under the page's other children, such as the cover and loading
        // wheel, which can then be shown on top of it.
        result.addView(playerManager.getPlayLayout(), 0);

        // 播放视频 -- 开始播放
        startPlay();
        presenter.requestVideoDetail();
        // 预加载前后视频
        preloadAdjacentVideos();
    }

    /**
     * Binds an ad page. No video plays, since resetPlayer runs, and double taps do not like. The
     * ad bar is shown unless the current item's adFrom is 1.
     */
    private void bindAdPage(ViewGroup result) {
        danmakuManager.setAdMode(true);
        mVerticalViewPager.setTouchContinuousEnable(false);
        mLlDanmaku.setVisibility(View.GONE);
        presenter.selectVideo(activityRef.get(), pageAdapter.getCount(), positionIndex, null);
        playerManager.resetPlayer();
        if (presenter.getCurrentVideo().getAdFrom() != 1) {
            showAdLayout();//显示广告详情，隐藏底部的title信息
        }

        // 预加载前后视频
        preloadAdjacentVideos();
    }

    /**
     * Gives the player the presenter's current video and player info, marks the start time, then
     * points danmaku at the same video and pvId.
     */
    private void startPlay() {
        playerManager.setCurrentVideoItem(presenter.getCurrentVideo(), presenter.getPlayerInfo());
        presenter.markStartTime();
        danmakuManager.setVideo(presenter.getCurrentVideo(), presenter.getPvId());
    }

    // 预加载视频资源
    private void preloadAdjacentVideos() {
        preloadVideo(positionIndex + 1);
        preloadVideo(positionIndex - 1);
    }

    /**
     * The presenter decides from the bound index whether another page of videos is needed.
     */
    private void notifyPositionSelected() {
        presenter.loadMoreIfNeeded(positionIndex);
    }

    /**
     * Resolves an index to a playable URL through the chosen resolution. Any null link in the
     * chain (item, video info, resource) silently skips the preload.
     */
    private void preloadVideo(int preloadIndex) {
        if (presenter == null) return;

        if (ListUtils.isValidIndex(preloadIndex, presenter.getVideoList())) {
            VideoItemModel item = presenter.getVideoList().get(preloadIndex);
            if (item == null) return;

            VideoModel videoModel = item.getVideoInfo();
            if (videoModel == null) return;

            VideoModel.VideoRes mediaRes = PlayerUtils.selectVideoInfo(videoModel);
            if (mediaRes == null) return;

            //播放小视频预加载
            if (this.playOption != null) {
                // p2pType is written onto the shared option just before each call, so every
                // preload carries its own item's value.
                this.playOption.p2pType = item.getP2pType();
                this.playerManager.playUrlIfAllowed(mediaRes.getUrl(), this.playOption);
            }
        }
    }

    /**
     * Page 0 needs nothing because the pager starts there. For later pages the pager's internal
     * current index is written by reflection before the adapter is notified. If the field lookup
     * throws, the exception is only printed and setCurrentItem still runs.
     */
    private void setCurrentPage(int currentPage) {
        if (currentPage > 0) {
            try {
                Field curItem = mVerticalViewPager.getClass().getField("mCurItem");
                curItem.setAccessible(true);
                curItem.setInt(mVerticalViewPager, currentPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageAdapter.notifyDataSetChanged();
            mVerticalViewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * The heart animation plays on every double tap. A like is only sent when the video is not yet
     * liked, so double taps never unlike.
     */
    public void handleContinuousClick(View view, MotionEvent event) {
        mLoveView.startBigHertAnim(mLikeTv, event);
        if (mLikeTv.isSelected()) {
            return;
        }
        presenter.likeCurrent();
        updateLikeState(true, true);
        presenter.reportActionClick("7", "1");
    }

    /**
     * Finds the bound page's root, which is the player layout's parent or else the ad helper's
     * item view, and sets the visibility of its first SimpleDraweeView child, the cover. It does
     * nothing if no root is found.
     */
    private void setVideoVisibility(int visibility) {
        ViewGroup videoRootView = null;
        if (playerManager.getPlayLayout().getParent() != null && playerManager.getPlayLayout().getParent() instanceof ViewGroup) {
            videoRootView = (ViewGroup) playerManager.getPlayLayout().getParent();
        }

        if (adViewHelper != null) {
            videoRootView = (ViewGroup) adViewHelper.itemView;
        }

        if (videoRootView == null) return;

        for (int i = 0; i < videoRootView.getChildCount(); i++) {
            if (videoRootView.getChildAt(i) != null && videoRootView.getChildAt(i) instanceof SimpleDraweeView) {
                videoRootView.getChildAt(i).setVisibility(visibility);
                break;
            }
        }
    }

    /**
     * Releases the player and both presenters, then the dialogs (the comment dialog is released
     * before it is dismissed), then the adapter. It also clears the shared comment cache that
     * updateVideo reads, tears down the ad, speech and statistics singletons, and calls super
     * last.
     */
    @Override
    public void onDestroy() {
        if (playerManager != null) {
            playerManager.release();
        }

        if (presenter != null) {
            presenter.onDestroy();
        }

        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }

        if (commentDialog != null) {
            commentDialog.release();
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }

        if (detailCommentDialog != null) {
            if (detailCommentDialog.isShowing()) {
                detailCommentDialog.dismiss();
            }
            detailCommentDialog = null;
        }
        if (pageAdapter != null) {
            pageAdapter.release();
        }
        CommentCacheUtil.getInstance().clear();
        ICpcAdManager.INSTANCE.onDestroy();
        SpeechPlayManager.getInstance().release();
        StatisticsUtil.flush();
        super.onDestroy();
    }

    /**
     * Mirrors onStop: reports the resume, restarts danmaku and the player, and tells the ad
     * manager the page is resumed and visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.reportResume();
        }
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
        if (playerManager != null) {
            playerManager.resume();
        }
        ICpcAdManager.INSTANCE.onResume();
        ICpcAdManager.INSTANCE.onVisible();
    }

    /**
     * Stay duration is reported before danmaku and playback pause.
     */
    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.reportStayDuration();
        }
        if (danmakuManager != null) {
            danmakuManager.pause();
        }
        if (playerManager != null) {
            playerManager.pause(true);
        }
        ICpcAdManager.INSTANCE.onStop(true);
        super.onStop();
    }

    /**
     * Fills the bottom bar from a model and remembers it as currentVideo, which the author, follow
     * and media clicks read. hasFocus is not read.
     */
    @Override
    public void updateVideo(VideoItemModel videoItemModel, boolean hasFocus) {
        currentVideo = videoItemModel;
        SLog.d(TAG, "5==== updateUi vId:" + videoItemModel.getId() + " title:" + videoItemModel.getTitle());
        mTitleTv.setVisibility(View.VISIBLE);

        Author author = videoItemModel.getAuthor();
        if (author != null) {
            if (!TextUtils.isEmpty(author.getAvatar())) {
                // The image tag holds the last loaded avatar URL, so the same URL is not fetched
                // again. A missing avatar falls back to the default portrait.
                Object urlTag = mMediaIconImg.getTag();
                String orginIoTag = "";
                if (urlTag != null && urlTag instanceof String) {
                    orginIoTag = (String) urlTag;
                }
                if (!TextUtils.isEmpty(author.getAvatar()) && !TextUtils.equals(orginIoTag, author.getAvatar())) {
                    mMediaIconImg.setTag(author.getAvatar());
                    mMediaIconImg.setImageURI(author.getAvatar());
                }
            } else {
                mMediaIconImg.setImageResource(PortraitUtil.getDefaultPortrait());
            }
            if (!TextUtils.isEmpty(author.getNickname())) {
                mMediaNameImg.setText(author.getNickname());
            } else {
                mMediaNameImg.setText("");
            }
            mLayoutMedia.setVisibility(View.VISIBLE);
        } else {
            mLayoutMedia.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(videoItemModel.getTitle())) {
            mTitleTv.setText(videoItemModel.getTitle());
        } else {
            mTitleTv.setText("");
        }

        boolean hasCommentCount = false;

        // A count of "0" is treated the same as no count.
        if (!TextUtils.isEmpty(videoItemModel.getCommentNum()) && !videoItemModel.getCommentNum().equals("0")) {
            hasCommentCount = true;
        }

        // 服务端无评论数时，用本地缓存的评论数补上
        if (!hasCommentCount && !TextUtils.isEmpty(AccountUtil.getInstance().getToken())) {
            UserModel user = AccountUtil.getInstance().getUser();
            if (AccountUtil.getInstance().isValidUser(user)) {
                // When the server count is missing and a valid user is logged in, the size of the
                // locally cached comment list is written back into the model. For example, "0"
                // with 3 cached comments becomes "3", which shows as 3条评论.
                List<CommentItemModel> cacheList = CommentCacheUtil.getInstance().getComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, videoItemModel.getId(), null);
                if (cacheList != null && !cacheList.isEmpty()) {
                    videoItemModel.setCommentNum(String.valueOf(cacheList.size()));
                }
            }
        }

        if (!TextUtils.isEmpty(videoItemModel.getCommentNum())) {
            // Unparsable counts become 0 and show the plain 评论 label.
            commentCount = NumberUtil.parseInt(videoItemModel.getCommentNum(), 0);
            if (commentCount <= 0) {
                mCommentListTv.setText("评论");
            } else {
                mCommentListTv.setText(String.format("%s条评论", TextUtil.formatCount(NumberUtil.parseInt(videoItemModel.getCommentNum(), 0))));
            }
        } else {
            mCommentListTv.setText("评论");
        }

        // thumbsNum feeds the like count and likesNum feeds the collect count.
        String hasThumbs = videoItemModel.getThumbsNum();
        if (TextUtils.isEmpty(hasThumbs)) {
            likeCount = 0;
        } else {
            likeCount = NumberUtil.parseInt(hasThumbs, 0);
        }
        String hasLike = videoItemModel.getLikesNum();
        if (TextUtils.isEmpty(hasLike)) {
            collectCount = 0;
        } else {
            collectCount = NumberUtil.parseInt(hasLike, 0);
        }

        // funcaction is false here, so the counts are shown as loaded, with no ±1 change.
        refreshLikeView(videoItemModel.isLike(), false);
        refreshCollectView(videoItemModel.isFavorite(), false);

        // The live badge is only set for home authors. It shows live status when the author is
        // broadcasting and live is enabled, a chat-style default for anchors with the IM flags on,
        // and plain default otherwise.
        if (mViewMediaLive != null && author != null && author.isHomeAuthor()) {
            mViewMediaLive.initLiveStatus();
            if (author.isBroadingAnchor() && QttLiveManager.getInstance().isYqLive() && AbTestManager.getInstance().isLiveEnabled()) {
                mViewMediaLive.setLiveView();
            } else if (author.isAnchor() && AbTestManager.getInstance().isAnchorEnabled() && AbTestManager.getInstance().isImEnabled()) {
                mViewMediaLive.setDefaultView(
                        author.isBroadingAnchor() && QttLiveManager.getInstance().isLiveAvailable(false)
                );
            } else {
                mViewMediaLive.setDefaultView(false);
            }
            mViewMediaLive.show(true);
        }

        syncVideoInList(videoItemModel);
    }

    /**
     * Copies like and favorite flags and counts into every list entry with the same id, so the
     * presenter's list matches the model just shown. Entries with an empty id are skipped.
     */
    private void syncVideoInList(VideoItemModel videoItemModel) {
        if (videoItemModel == null) {
            return;
        }
        List<VideoItemModel> videoList = presenter.getVideoList();
        if (!ListUtils.isEmpty(videoList)) {
            for (VideoItemModel item : videoList) {
                if (TextUtils.isEmpty(item.getId())) {
                    continue;
                }
                if (item.getId().equals(videoItemModel.getId())) {
                    item.setHasThumbs(videoItemModel.isLike() ? 1 : 0);
                    item.setHasLike(videoItemModel.isFavorite() ? 1 : 0);
                    item.setThumbsNum(videoItemModel.getThumbsNum());
                    item.setLikesNum(videoItemModel.getLikesNum());
                }
            }
        }
    }

    /**
     * Called when the presenter has data. In single-video mode it syncs pvId, opens the comment
     * list focused on the launch comment id if one was given, and starts playback directly.
     */
    @Override
    public void showRefresh() {
        if (presenter == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        if (presenter.isSingleVideoMode()) {
            sharePresenter.setPvId(presenter.getPvId());
            if (!TextUtils.isEmpty(commentId) && !commentId.equals("-1") && !activityRef.get().isFinishing()) {
                detailCommentDialog = new SocialSmallVideoCommentDialog(activityRef.get(), presenter.getCurrentVideo(), presenter.getPvId(), 2, commentId, SocialSmallVideoDetailFragment.this, false);
                detailCommentDialog.setOnActionVideoListener(new SocialCommentDialog.OnActionVideoListener() {
                    @Override
                    public void onMuteVideo(boolean mute) {
                        if (playerManager != null) {
                            playerManager.setMuted(mute);
                        }
                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (danmakuManager != null) {
                            danmakuManager.resume();
                        }
                    }
                });
                detailCommentDialog.show();
            }
            startPlay();
        }

        // The quick-comment guide is anchored to the collect button, which doubles as the
        // quick-comment button, and shown only when both presuppose flags are on and the guide
        // manager's isGuideShown returns true.
        if (presupposeEnabled && AbTestManager.getInstance().isPresupposeCommentEnabled() && SocialSendPresupposeCommentGuideManager.getInstance().isGuideShown()) {
            SocialSendPresupposeCommentGuideManager.getInstance().showGuide(
                    activityRef.get(),
                    mCollectionTv,
                    LayoutInflater.from(activityRef.get()).inflate(R.layout.view_presuppose_comment_guide, null)
            );
        }
    }

    /**
     * Only code -4000 is handled. It stops the player, hides title and author, shows the player's
     * error view, and hides the cover. Any other code is ignored.
     */
    @Override
    public void showError(int code, String msg) {
        if (code == -4000) {
            playerManager.reset();
            playerManager.resetPlayer();
            mTitleTv.setVisibility(View.GONE);
            mLayoutMedia.setVisibility(View.GONE);
            playerManager.showError(true);
            mViewLoadmoreProgress.setVisibility(View.GONE);
            setVideoVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes a new list from the presenter. A page that settled before its data existed is bound
     * first, with its cover set from the new list when the index is in range, and only if the
     * adapter does not already hold a video at that index.
     */
    @Override
    public void showVideos(List<VideoItemModel> list) {
        SLog.e(TAG, "=== onLoadVideoListSuccess mPositionIndex:" + positionIndex);
        mViewLoadmoreProgress.setVisibility(View.GONE);
        // 数据到达后绑定等待中的页面
        if (pendingGroup != null) {
            if (!pageAdapter.isWorksItemAt(positionIndex)) {
                if (list != null && positionIndex >= 0 && positionIndex < list.size()) {
                    pageAdapter.bindCoverToChild(pendingGroup, list.get(positionIndex));
                }
                bindVideoPage(pendingGroup);
            }
            pendingGroup = null;
        }

        // The adapter gets the list together with the last scrolled position.
        pageAdapter.setVideoList(currentItem, list);
    }

    /**
     * true disables paging; false leaves scrolling as it is.
     */
    @Override
    public void setLiked(boolean lock) {
        if (lock) {
            enableScroll(false);
        }
    }

    /**
     * Only shows the network-error toast.
     */
    @Override
    public void showProgress() {
        ToastUtil.show(R.string.network_error);
    }

    /**
     * Reached when the presenter has no more data. For sources 19 and 20 it stops further
     * load-more and trims trailing invalid pages from the adapter.
     */
    @Override
    public void hideProgress() {
        SLog.d(TAG, "=== hasNoMoreData currentlistSize:" + presenter.getVideoList().size() + " mPositionIndex:" + positionIndex);
        if (newsFrom == 20 || newsFrom == 19) {
            presenter.setHasMore(false);
            pageAdapter.removeTrailingInvalid();
        }
    }

    public void enableScroll(boolean scrollable) {
        mVerticalViewPager.setCanSlid(scrollable);
    }

    /**
     * Hides the cover so the playing video shows through.
     */
    @Override
    public void onPlayStateChanged() {
        setVideoVisibility(View.INVISIBLE);
    }

    /**
     * The player callbacks below only forward their data to the presenter, and are ignored once
     * the presenter is gone.
     */
    @Override
    public void onPlayAction(SocialSmallVideoPlayerManager.Action action, String duration, String playCount, String playerDuration) {
        if (presenter != null) {
            presenter.reportPlayerAction(action, duration, playCount, playerDuration);
        }
    }

    @Override
    public void onPlayStat(String playCount, String videoDuration) {
        if (presenter != null) {
            presenter.reportPlayStat(playCount, videoDuration);
        }
    }

    @Override
    public void onPlayError(VideoReportInfo data) {
        if (presenter != null)
            presenter.reportPlayerError(data);
    }

    @Override
    public void onReportData(VideoReportInfo data) {
        if (presenter != null)
            presenter.reportPlayerPerformance(data);
    }

    /**
     * The result is saved before the activity finishes so the caller receives it.
     */
    @Override
    public void onBackClicked(View vResult) {
        saveResult();
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Same root lookup as setVideoVisibility, applied to the first ProgressWheel child. INVISIBLE
     * keeps its space in the layout.
     */
    @Override
    public void onLoadingChanged(boolean showLoading) {
        ViewGroup videoRootView = null;
        if (playerManager.getPlayLayout().getParent() != null && playerManager.getPlayLayout().getParent() instanceof ViewGroup) {
            videoRootView = (ViewGroup) playerManager.getPlayLayout().getParent();
        }

        if (adViewHelper != null) {
            videoRootView = (ViewGroup) adViewHelper.itemView;
        }

        if (videoRootView == null) return;

        for (int i = 0; i < videoRootView.getChildCount(); i++) {
            if (videoRootView.getChildAt(i) != null && videoRootView.getChildAt(i) instanceof ProgressWheel) {
                videoRootView.getChildAt(i).setVisibility(showLoading ? View.VISIBLE : View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * Shares the current video to a given channel. The logged-in user's nickname and avatar go
     * into the business body.
     */
    public void shareToChannel(int channel) {
        VideoItemModel model = presenter.getCurrentVideo();
        if (model == null) {
            return;
        }
        sharePresenter.share(getActivity(), "video", channel, model.getShareUrl(), model.getTitle(), "",
                model.getCoverImgUrl(), new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                .avatar(AccountUtil.getInstance().getUser().getAvatar())
                .pvId(presenter.getPvId())
                .id(model.getId())
                .extra(new String[]{"200", "14"}));
    }

    /**
     * While a dialog is up, double-tap like is off and auto-shown danmaku is cleared and paused.
     * Danmaku the user hid stays hidden, because isUserHidden is checked.
     */
    public void onDialogShow() {
        if (mVerticalViewPager != null) {
            mVerticalViewPager.setTouchContinuousEnable(false);
        }
        if (mLlDanmaku == null || mLlDanmaku.getVisibility() == View.GONE) {
            return;
        }
        if (danmakuManager != null && danmakuManager.isEnabled() && !danmakuManager.isAdMode() && !danmakuManager.isUserHidden()) {
            danmakuManager.clear();
            mLlDanmaku.setVisibility(View.GONE);
            danmakuManager.pause();
        }
    }

    /**
     * Reverses onDialogShow, but only when danmaku is currently hidden and was not hidden by the
     * user.
     */
    public void onDialogDismiss() {
        if (mVerticalViewPager != null) {
            mVerticalViewPager.setTouchContinuousEnable(true);
        }
        if (mLlDanmaku == null || mLlDanmaku.getVisibility() == View.VISIBLE) {
            return;
        }
        if (danmakuManager != null && danmakuManager.isEnabled() && !danmakuManager.isAdMode() && !danmakuManager.isUserHidden()) {
            danmakuManager.clear();
            mLlDanmaku.setVisibility(View.VISIBLE);
            danmakuManager.resume();
        }
    }

    /**
     * Opens the share panel prefilled with the video's like and favorite state and whether offline
     * download is allowed. Panel actions come back through onShareResult.
     */
    @OnClick(2131493618)
    public void onTopShareClick(View view) {
        VideoItemModel model = presenter.getCurrentVideo();
        if (model == null) {
            return;
        }
        sharePresenter.shareWithPanel(getActivity(), "video", 0, model.getShareUrl(),
                model.getTitle(), "", null, model.getCoverImgUrl(),
                SocialUtils.getMoreShareItems(false),
                new BusinessBody().like(model.isLike())
                        .favorite(model.isFavorite())
                        .id(model.getId())
                        .copy(model.getShareUrl())
                        .from("video")
                        .nickName(AccountUtil.getInstance().getUser().getNickname())
                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(presenter.getPvId())
                        .download(presenter.canPlayOffline())
                        .extra(new String[]{"200", "6"}));
    }

    /**
     * 主播直播中时进入直播间，否则进入私信
     */
    @OnClick(2131493888)
    public void onMediaLiveClick(View view) {
        final VideoItemModel model = presenter.getCurrentVideo();
        if (model == null) return;
        final Author author = model.getAuthor();
        // Uses the same live conditions as the badge in updateVideo, so the badge and the tap
        // target agree.
        if (model.getAuthor() != null && author.isHomeAuthor()) {
            if (model.getAuthor().isBroadingAnchor() && QttLiveManager.getInstance().isYqLive() && AbTestManager.getInstance().isLiveEnabled()) {
                QttLiveManager.getInstance().jumpToQttLiveRoom(author.getAnchorId(), 608);
            } else {
                Router.build("qkan://app/message_post")
                        .with("peer_uid", author.getChatId())
                        .with("peer_name", author.getNickname())
                        .with("peer_avatar", author.getAvatar())
                        .with("extra_news_from", "9")
                        .go(getContext());
            }
        }
    }

    /**
     * Empties and hides the content ad slot. The description block returns unless the presenter is
     * in offline mode.
     */
    private void resetContentAd() {
        if (mRlContentAd == null || mLlDesc == null) {
            return;
        }
        mRlContentAd.removeAllViews();
        mRlContentAd.setVisibility(View.GONE);
        mLlDesc.setVisibility(presenter != null && presenter.isOfflineMode() ? View.GONE : View.VISIBLE);
    }

    /**
     * Uses the same half-way thresholds as onPageScrolled for the content ad. For example, with
     * positionIndex 5, dragging to page 6 at offset 0.6 hides it, and dragging back to offset 0.4
     * shows it again, but only because this method hid it.
     */
    private void updateAdVisibility(int position, float positionOffset) {
        if (mRlContentAd == null) {
            return;
        }
        if (mRlContentAd.getVisibility() == View.VISIBLE) {
            if (positionIndex > position && positionOffset < 0.5) {
                mRlContentAd.setVisibility(View.GONE);
                contentAdHidden = true;
            } else if (positionIndex == position && positionOffset > 0.5) {
                mRlContentAd.setVisibility(View.GONE);
                contentAdHidden = true;
            }
        } else {
            if ((positionIndex > position && positionOffset > 0.5) || (positionIndex == position && positionOffset < 0.5)) {
                if (contentAdHidden) {
                    contentAdHidden = false;
                    mRlContentAd.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Voice results are sent only when hasData is positive and the text is non-empty.
     */
    @Override
    public void speechResult(int hasData, String result) {
        if (presenter != null && hasData > 0 && !TextUtils.isEmpty(result)) {
            presenter.sendVoiceComment(hasData, result);
        }
    }

    /**
     * After the toast, the like view is set to unliked and its count is lowered by one, with no
     * badge animation.
     */
    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
        updateLikeState(false, false);
    }

    /**
     * The like view is set to liked and its count is raised by one, with no badge animation.
     */
    @Override
    public void showCount(String content) {
        MsgUtilsWrapper.showToast(getContext(), content);
        updateLikeState(true, false);
    }

    @Override
    public void showContent() {
        MsgUtilsWrapper.showToast(getContext(), "收藏成功");
    }

    /**
     * Shows the toast, then marks the collect view unselected and lowers the collect count by one
     * (outside quick-comment mode).
     */
    @Override
    public void showAvatar(String content) {
        MsgUtilsWrapper.showToast(getContext(), content);
        refreshCollectView(false, true);
    }

    @Override
    public void showEmpty() {
        MsgUtilsWrapper.showToast(getContext(), "已取消收藏");
    }

    /**
     * Shows the toast, then marks the collect view selected and raises the collect count by one.
     */
    @Override
    public void showAuthorName(String content) {
        MsgUtilsWrapper.showToast(getContext(), content);
        refreshCollectView(true, true);
    }

    /**
     * Passes the response's forbidden flag and message to the grievance dialog.
     */
    @Override
    public void showCommentSent(SendCommentResponse o) {
        GrievanceDialogHelper.showGrievanceDialog(o.getData().getForbidden(), o.getMessage(), activityRef.get());
    }

    @Override
    public void showVideo(VideoItemModel model) {
        MsgUtilsWrapper.showToast(getContext(), "评论成功");
    }

    /**
     * Result type "-8002" additionally sends a comment-error report.
     */
    @Override
    public void showPair(String type, String msg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showToast(getContext(), msg);
        if (type.equals("-8002")) {
            ReportUtil.reportCommentError(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
    }

    /**
     * Only a like made by the user pops the count badge (scale 0 to 1 over 500 ms, hidden at the
     * end). The count always changes by one through refreshLikeView. For example, 9 becomes 10 on
     * a like and goes back to 9 on an unlike.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void updateLikeState(boolean isLike, boolean funcaction) {
        if (isLike && funcaction) {
            mLikeNubTv.setVisibility(View.VISIBLE);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLikeNubTv, "scaleX", 0f, 1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLikeNubTv, "scaleY", 0f, 1f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setDuration(500);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mLikeNubTv != null) {
                        mLikeNubTv.setVisibility(View.GONE);
                    }
                }
            });
        }
        refreshLikeView(isLike, true);
    }

    /**
     * Only animates the badge. Callers change the collect count themselves through
     * refreshCollectView.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void updateCollectState(boolean isCollect, boolean funcaction) {
        if (isCollect && funcaction) {
            mCollectionNubTv.setVisibility(View.VISIBLE);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCollectionNubTv, "scaleX", 0f, 1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCollectionNubTv, "scaleY", 0f, 1f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setDuration(500);
            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mCollectionNubTv != null) {
                        mCollectionNubTv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Handles actions chosen in the share panel. Every action needs a presenter, a body, a share
     * type and a context.
     */
    @Override
    public void onShareResult(String shareType, int channel, int action, String url, BusinessBody body, String extra) {
        if (presenter == null || body == null || TextUtils.isEmpty(shareType) || getContext() == null) {
            return;
        }
        switch (action) {
            case SocialUtils.COPY_LINK:
                if (!TextUtils.isEmpty(body.copyStr)) {
                    PhoneUtils.copyToClipboard(getContext(), body.copyStr);
                    ToastUtil.show(R.string.copy_success);
                }
                break;
            // The dislike dialog opens and the presenter is told right away, before the user
            // confirms in the dialog.
            case SocialUtils.DISLIKE:
                showDislikeDialog(body.id);
                presenter.dislikeCurrentNotInterested();
                break;
            // The presenter marks the video reported as soon as the dialog opens. The API report,
            // toast and DislikeEvent happen only when the user taps done.
            case SocialUtils.REPORT: {
                ReportDialog dialog = new ReportDialog(activityRef.get());
                dialog.show();
                dialog.setOnDoneClickListener(new ReportDialog.OnDonelickListener() {
                    @Override
                    public void onClick(View view, String reason) {
                        QkdApi.getInstance().reportVideo(body.id, reason);
                        ToastUtil.show(R.string.report_action_success);
                        EventBus.getDefault().post(new DislikeEvent(body.id, 1));
                    }
                });
                presenter.dislikeCurrentReported();
                break;
            }
            // isAddFavorite is the state before the tap, so true means uncollect. In quick-comment
            // mode the button is not a collect toggle, so no badge pops.
            case SocialUtils.COLLECT:
                if (body.isAddFavorite) {
                    presenter.uncollectVideo(body.id);
                } else {
                    presenter.collectVideo(body.id);
                }
                refreshCollectView(!body.isAddFavorite, true);
                if (!presupposeEnabled || !AbTestManager.getInstance().isPresupposeCommentEnabled()) {
                    updateCollectState(!body.isAddFavorite, !body.isAddFavorite);
                }
                presenter.reportVideoAction("10");
                break;
            // Like from the panel changes the count by one but pops no badge, since funcaction is
            // false.
            case SocialUtils.LIKE:
                if (body.isAddLike) {
                    presenter.unlikeVideo(body.id);
                    presenter.reportActionClick("7", "2");
                } else {
                    presenter.likeVideo(body.id);
                    presenter.reportActionClick("7", "1");
                }
                updateLikeState(!body.isAddLike, false);
                break;
            case SocialUtils.DELETE:
                if (presenter != null) {
                    presenter.deleteVideo(body.id);
                }
                break;
            case SocialUtils.APPEAL:
                if (getActivity() != null) {
                    Router.build("qkan://app/web_activity")
                            .with("extra_web_url", H5PathUtil.getInstance(getActivity()).getVideoAppealWithId(body.id))
                            .go(this);
                    presenter.reportAppealClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Below Android M, runtime permissions do not exist, so the listener is granted at once.
     * Otherwise storage and audio are requested with code 1004 through a new PermissionManager,
     * which onRequestPermissionsResult forwards to.
     */
    @Override
    public void requestSpeechPermission(PermissionManager.OnPermissionListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        permissionManager = new PermissionManager(this);
        permissionManager.requestPermissions(permissions, 1004, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    /**
     * Closing the speech button falls back to the text comment dialog and restores the comment
     * entry chosen by the A/B style.
     */
    @Override
    public void speechHidden() {
        toggleCommentDialog(true, false);
        mSpeechBtn.hidden();
        if (AbTestManager.getInstance().isRedCommentStyle()) {
            smallDetailCommentRed.setVisibility(View.VISIBLE);
            smallDetailComment.setVisibility(View.GONE);
        } else {
            smallDetailCommentRed.setVisibility(View.GONE);
            smallDetailComment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void muteVideo(boolean isMute) {
        if (playerManager != null) {
            playerManager.setMuted(isMute);
        }
    }

    /**
     * Requires a valid logged-in user. Otherwise it routes to login with source "29". Once
     * permission is granted, the speech button replaces whichever comment entry is showing.
     */
    @OnClick({2131493619, 2131493620})
    public void onCommentSpeechClick(View view) {
        UserModel userModel = AccountUtil.getInstance().getUser();
        if (!AccountUtil.getInstance().isValidUser(userModel)) {
            Router.build("qkan://app/account_login").with("from", "29").go(this);
            return;
        }

        requestSpeechPermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                mSpeechBtn.setHasRecordPromission(true);
                mSpeechBtn.show();
                if (AbTestManager.getInstance().isRedCommentStyle()) {
                    smallDetailCommentRed.setVisibility(View.GONE);
                } else {
                    smallDetailComment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDenied() {
                PermissionManager.showRecordDeniedDialog(getActivity());
            }
        });
    }

    /**
     * 显示评论框
     */
    @OnClick({2131493606, 2131493608})
    public void onCommentClick(View view) {
        toggleCommentDialog(true, false);
    }

    /**
     * 媒体点击，跳往媒体主页
     */
    @OnClick(2131493616)
    public void onMediaClick(View view) {
        // Only home authors with an id open the author page. The tap is reported before
        // navigating.
        if (currentVideo == null || currentVideo.getAuthor() == null || TextUtils.isEmpty(currentVideo.getAuthor().getId()) || !currentVideo.getAuthor().isHomeAuthor()) {
            return;
        }

        ReportUtil.reportAuthorClick(new ReportInfo().setPublisherId(currentVideo.getAuthor().getId()).setFrom("9"));
        Router.build("qkan://app/social_author_home")
                .with("extra_social_author_info", currentVideo.getAuthor())
                .go(getContext());
    }

    /**
     * 关注菜单点击
     */
    @OnClick(2131493716)
    public void onAttentionClick(View view) {
        // Set before the guards, so onLoginClosedEvent knows the last tap was a follow even if
        // login is required.
        pendingAction = modeAlt;
        if (currentVideo == null || currentVideo.getAuthor() == null || TextUtils.isEmpty(currentVideo.getAuthor().getId())) {
            return;
        }
        if (checkLogin("22")) {
            // hasFollow "1" unfollows and "2" follows; any other value does nothing. When
            // checkLogin fails, a report with action "2" is sent instead.
            if (currentVideo.getHasFollow().equals("1")) {
                presenter.unfollowAuthor(currentVideo.getAuthor().getId());
                ReportUtil.reportFollow(new ReportInfo().setAction("0").setPage("3"));
            } else if (currentVideo.getHasFollow().equals("2")) {
                presenter.followAuthor(currentVideo.getAuthor().getId());
                ReportUtil.reportFollow(new ReportInfo().setAction("1").setPage("3"));
            }
        } else {
            ReportUtil.reportFollow(new ReportInfo().setAction("2").setPage("3"));
        }
    }

    /**
     * 关注成功回调
     */
    @Override
    public void showLoading() {
        // On follow success the model is marked "1" and the follow button is hidden.
        MsgUtilsWrapper.showToast(activityRef.get(), "关注成功");
        if (currentVideo != null && mIvAttention != null) {
            currentVideo.setHasFollow("1");
            mIvAttention.setVisibility(View.GONE);
        }
    }

    /**
     * 关注失败回调
     */
    @Override
    public void showWarning(int errorCode, String errorMsg) {
        MsgUtilsWrapper.showToast(activityRef.get(), errorMsg);
    }

    /**
     * 取关成功回调
     */
    @Override
    public void hideLoading() {
        // On unfollow success the model is marked "2" and the follow button returns in its
        // unselected state.
        if (currentVideo != null && mIvAttention != null) {
            currentVideo.setHasFollow("2");
            mIvAttention.setVisibility(View.VISIBLE);
            mIvAttention.setSelected(false);
        }
    }

    /**
     * 取关失败回调
     */
    @Override
    public void showInfo(int errorCode, String errorMsg) {
        MsgUtilsWrapper.showToast(activityRef.get(), errorMsg);
    }

    /**
     * Drops every pending callback and message on the handler, if one exists.
     */
    private void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 更多评论
     */
    @OnClick(2131493607)
    public void onCommentListClick(View v) {
        // With no comments, the input dialog opens instead of an empty list. Otherwise the list
        // opens with no focused comment, after a fresh speech token is requested.
        if (presenter == null || activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        presenter.reportCommentListClick();
        if (!presenter.hasComments()) {
            toggleCommentDialog(true, false);
            return;
        }

        detailCommentDialog = new SocialSmallVideoCommentDialog(activityRef.get(), presenter.getCurrentVideo(), presenter.getPvId(), 2, null, SocialSmallVideoDetailFragment.this, false);
        detailCommentDialog.setOnActionVideoListener(new SocialCommentDialog.OnActionVideoListener() {

            @Override
            public void onMuteVideo(boolean mute) {
                if (playerManager != null) {
                    playerManager.setMuted(mute);
                }
            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (danmakuManager != null) {
                    danmakuManager.resume();
                }
            }
        });
        if (presenter != null) {
            presenter.requestSpeechToken();
        }
        detailCommentDialog.show();
    }

    /**
     * 控制评论框显示隐藏
     */
    public void toggleCommentDialog(boolean needShowAndUpdateSpeech, boolean isHidden) {
        // Shows the input dialog, passing isHidden, after requesting a speech token; false
        // dismisses it. It does nothing once the activity is finishing.
        if (commentDialog == null || activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        if (needShowAndUpdateSpeech) {
            if (presenter != null) {
                presenter.requestSpeechToken();
            }
            commentDialog.show(isHidden);
        } else {
            commentDialog.dismiss();
        }
    }

    /**
     * 点赞
     */
    @OnClick(2131493612)
    public void onLikeClick(View view) {
        // Fast repeats and offline taps are dropped. The selected state decides like or unlike,
        // and the view is updated right away, before the server answers.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.show("网络尚未连接");
            return;
        }
        boolean isLike = mLikeTv.isSelected();
        if (isLike) {
            presenter.unlikeCurrent();
            presenter.reportActionClick("7", "2");
        } else {
            presenter.likeCurrent();
            presenter.reportActionClick("7", "1");
        }
        updateLikeState(!isLike, true);
    }

    /**
     * 收藏(快速评论)
     */
    @OnClick(2131493604)
    public void onCollectionClick(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // The same button acts as quick comment when the video has preset words and the A/B flag
        // is on. Otherwise it toggles collect.
        if (presupposeEnabled && AbTestManager.getInstance().isPresupposeCommentEnabled()) {
            showPresupposePopup();
        } else {
            toggleCollect();
        }
    }

    /**
     * The popup view is inflated fresh each time it is shown.
     */
    private void initPopView() {
        popView = LayoutInflater.from(activityRef.get()).inflate(R.layout.pop_window_presuppose_comment, null);
        presupposeListView = (ListView) popView.findViewById(R.id.lv_presuppose_comment);
        arrowImg = (ImageView) popView.findViewById(R.id.iv_angle);
    }

    /**
     * Shows preset comments above the collect button. The list shows getComments strings, while a
     * tap sends the entry at the same index of getWords, so the two lists must line up.
     */
    private void showPresupposePopup() {
        //预置弹框展示打断指引
        SocialSendPresupposeCommentGuideManager.getInstance().removeGuideView();

        VideoItemModel info = presenter.getCurrentVideo();
        if (info == null) {
            return;
        }
        VideoItemModel.PresupposeComment presupposeComment = info.getPresupposeComment();
        if (presupposeComment != null && !ListUtils.isEmpty(presupposeComment.getWords())) {
            initPopView();
            presupposeListView.setAdapter(new ArrayAdapter<>(activityRef.get(), R.layout.item_presuppose_comment, (List) presupposeComment.getComments()));
            presupposeListView.setOnItemClickListener((parent, view, position, id) -> {
                // Guests send a free comment; logged-in users send a normal comment of type 2 with
                // the word id.
                if (!AccountUtil.getInstance().isLogin()) {
                    presenter.sendFreeComment(presupposeComment.getWords().get(position).getContent(), presupposeComment.getWords().get(position).getId());
                } else {
                    presenter.sendComment(presupposeComment.getWords().get(position).getContent(), 2, presupposeComment.getWords().get(position).getId(), null);
                }
                if (popWindow != null) {
                    popWindow.dissmiss();
                }
                ReportUtil.reportPresupposeComment(new ReportInfo().setAction("2")
                        .setValue(presupposeComment.getWords().get(position).getContent()));
            });
            int width = calculatePopupWidth(presupposeComment.getComments());
            width = ScreenUtil.dp2px(width);
            popWindow = new CustomPopWindow.PopupWindowBuilder(activityRef.get())
                    .setView(popView)
                    .create();
            // The popup shifts left by 40% of its width and up by the button height plus (words ×
            // 35 + 40) dp. For example, 3 words lift it by 145 dp above the button.
            popWindow.showAsDropDown(mCollectionTv, -(4 * width / 10), -(mCollectionTv.getHeight() + ScreenUtil.dp2px(presupposeComment.getWords().size() * 35 + 40)));

            final int finalWidth = width;
            // Posted because the inflated view has layout params only after the popup has attached
            // it. The arrow sits 40% in plus a third of the button width, under the button.
            popView.post(() -> {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popView.getLayoutParams();
                layoutParams.width = finalWidth;
                LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) arrowImg.getLayoutParams();
                arrowParams.leftMargin = (4 * finalWidth / 10) + mCollectionTv.getWidth() / 3;
            });

            ReportUtil.reportPresupposeComment(new ReportInfo().setAction("1"));
        }
    }

    /**
     * Width in dp: each string needs 16 per character plus 30, the widest string wins, with a
     * floor of 140 and a cap of 280. For example, 8 characters gives 158, 20 gives 330 capped to
     * 280, and an empty list gives 140.
     */
    private int calculatePopupWidth(List<String> comments) {
        int width = 140;
        for (String item : comments) {
            width = Math.max(width, (item.length() * 16) + 30);
        }
        return width < 280 ? width : 280;
    }

    /**
     * Flips collect based on the button's selected state. The badge pops only when collecting.
     */
    private void toggleCollect() {
        boolean isCollect = mCollectionTv.isSelected();
        if (isCollect) {
            presenter.uncollectCurrent();
        } else {
            presenter.collectCurrent();
        }
        presenter.reportVideoAction("9");
        refreshCollectView(!isCollect, true);
        updateCollectState(!isCollect, !isCollect);
    }

    /**
     * A negative count is clamped to 0 before the optional ±1. For example, 0 with an unlike
     * becomes -1 and shows 点赞, and the next call clamps it back to 0.
     */
    private void refreshLikeView(boolean isLike, boolean funcaction) {
        if (likeCount < 0) {
            likeCount = 0;
        }
        if (funcaction) {
            likeCount = isLike ? likeCount + 1 : likeCount - 1;
        }
        mLikeTv.setSelected(isLike);
        if (likeCount <= 0) {
            mLikeTv.setText("点赞");
        } else {
            mLikeTv.setText(String.format("%s赞", TextUtil.formatCount(likeCount)));
        }
    }

    private void refreshCollectView(boolean isCollect, boolean funcaction) {
        // Recomputed on every refresh from the presenter's current video, so it follows whichever
        // page is bound.
        presupposeEnabled = presenter.getCurrentVideo() != null && presenter.getCurrentVideo().getPresupposeComment() != null && !ListUtils.isEmpty(presenter.getCurrentVideo().getPresupposeComment().getWords());
        // In quick-comment mode the button shows a fixed label and is never selected, the collect
        // count is left untouched, and an exposure report is sent on each refresh.
        if (presupposeEnabled && AbTestManager.getInstance().isPresupposeCommentEnabled()) {
            mCollectionTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_small_video_presuppose_comment, 0, 0);
            mCollectionTv.setSelected(false);
            mCollectionTv.setText("快速评论");
            ReportUtil.reportPresupposeComment(new ReportInfo().setAction("0"));
        } else {
            mCollectionTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_small_detail_collection, 0, 0);
            if (collectCount < 0) {
                collectCount = 0;
            }
            if (funcaction) {
                collectCount = isCollect ? collectCount + 1 : collectCount - 1;
            }
            mCollectionTv.setSelected(isCollect);
            if (collectCount <= 0) {
                mCollectionTv.setText("收藏");
            } else {
                mCollectionTv.setText(String.format("%s收藏", TextUtil.formatCount(collectCount)));
            }
        }
    }

    /**
     * Confirming marks the video disliked in the presenter and posts a DislikeEvent for other
     * screens.
     */
    private void showDislikeDialog(String videoId) {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        SocialDislikeDialog dialog = new SocialDislikeDialog(activityRef.get(), 1, presenter.getPvId(), videoId);
        dialog.show();
        dialog.setOnDislikeClickListener(new SocialDislikeDialog.OnDislikeClickListener() {
            @Override
            public void onDislikeClick(View view) {
                if (presenter != null) {
                    presenter.markDisliked(videoId);
                }
                EventBus.getDefault().post(new DislikeEvent(videoId, 1));
            }
        });
    }

    /**
     * Shares to channel 2 after storage permission is granted; the WeChat button below uses
     * channel 1 with the same body.
     */
    @OnClick(2131493611)
    public void onFriendShareClick(View view) {
        requestStoragePermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                VideoItemModel model = presenter.getCurrentVideo();
                if (model == null) {
                    return;
                }
                BusinessBody body = new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(presenter.getPvId())
                        .id(model.getId())
                        .extra(new String[]{"200", "7"});
                sharePresenter.share(getActivity(), "video", 2,
                        model.getShareUrl(), model.getTitle(), "",
                        model.getCoverImgUrl(), body);
            }

            @Override
            public void onDenied() {
                PermissionManager.showStorageDeniedDialog(getContext());
            }
        });
    }

    @OnClick(2131493622)
    public void onWechatShareClick(View view) {
        requestStoragePermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                VideoItemModel model = presenter.getCurrentVideo();
                if (model == null) {
                    return;
                }
                BusinessBody body = new BusinessBody().nickName(AccountUtil.getInstance().getUser().getNickname())
                        .avatar(AccountUtil.getInstance().getUser().getAvatar())
                        .pvId(presenter.getPvId())
                        .id(model.getId())
                        .extra(new String[]{"200", "7"});

                sharePresenter.share(getActivity(), "video", 1,
                        model.getShareUrl(), model.getTitle(), "",
                        model.getCoverImgUrl(), body);
            }

            @Override
            public void onDenied() {
                PermissionManager.showStorageDeniedDialog(getContext());
            }
        });
    }

    /**
     * 关闭当前 Fragment 界面
     */
    @OnClick(2131493602)
    public void onBackClickView(View vResult) {
        saveResult();
        if (activityRef.get() != null) {
            activityRef.get().finish();
        }
    }

    /**
     * Saves the result, then returns true.
     */
    public boolean handleBackPress() {
        saveResult();
        return true;
    }

    /**
     * 把当前位置等结果回传给上一个页面
     */
    public void saveResult() {
        if (activityRef.get() == null || presenter == null || presenter.isSingleVideoMode()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_news_pv_id", presenter.getPvId());
        intent.putExtra("extra_pager_index", presenter.getPageIndex());
        // Source 31 returns the bound pager index; other sources return the position they were
        // launched with.
        if (newsFrom == 31) {
            intent.putExtra("extra_news_item_position", positionIndex);
        } else {
            intent.putExtra("extra_news_item_position", itemPosition);
        }

        VideoItemModel videoItemModel = presenter.getCurrentVideo();
        // A current item of type 3 that was not disliked is returned as well. Its ad data is
        // cleared on the presenter's own model before being put in the intent.
        if (videoItemModel != null && videoItemModel.getItemType() == 3 && !videoItemModel.isDisLike()) {
            videoItemModel.setAdData(null);
            intent.putExtra("extra_news_item_model", videoItemModel);
        }
        activityRef.get().setResult(1001, intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        // Event type 33 lifts the danmaku block.
        if (event.type == 33 && danmakuManager != null) {
            danmakuManager.setBlocked(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CommentAddEvent event) {
        // Only additions with from 1002 count. The counter is raised before formatting, so 4 shows
        // as 5条评论.
        if (event.getFrom() != 1002) {
            return;
        }
        if (mCommentListTv != null) {
            mCommentListTv.setText(String.format("%s条评论", TextUtil.formatCount(++commentCount)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Login (0) and logout (1) reload the detail, so like, favorite and follow state match the
        // new account.
        switch (event.type) {
            case 0:
            case 1:
                if (presenter != null) {
                    presenter.requestVideoDetail();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginClosedEvent(LoginClosedEvent event) {
        // Shows the prompt only if the user closed login without signing in after tapping follow,
        // then resets the flag so it shows once.
        if (!AccountUtil.getInstance().isLogin() && pendingAction == modeAlt) {
            ToastUtil.show("登录后关注该作者");
            pendingAction = modeDefault;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaskShareSuccessEvent(MaskShareSuccessEvent event) {
        List<VideoItemModel> list = presenter.getVideoList();
        if (list == null) return;
        if (TextUtils.isEmpty(event.getVideoId())) return;
        // Turns off the share-type mask on the first list entry with the shared video's id.
        for (VideoItemModel videoItemModel : list) {
            if (TextUtils.equals(videoItemModel.getId(), event.getVideoId())) {
                VideoMaskModel maskModel = videoItemModel.getVideoMask();
                if (maskModel != null && maskModel.getAction() == VideoMaskModel.Action.SHARE) {
                    maskModel.closeSwitch();
                }
                break;
            }
        }
    }

    /**
     * Runs on the poster's thread, unlike the other handlers here. Only type 2 events are taken,
     * and null data is passed on to addComment as null.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSendCommentEvent(SendCommentEvent event) {
        if (event.type != 2) {
            return;
        }
        if (event.data != null && !(event.data instanceof CommentItemModel)) {
            return;
        }
        CommentItemModel itemModel = (CommentItemModel) event.data;
        if (danmakuManager != null) {
            danmakuManager.addComment(itemModel);
        }
    }

    /**
     * The callbacks from here on take no action in this fragment.
     */
    @Override
    public void onCenterTipChanged(int position) {
    }

    @Override
    public void showPager(Pager pager) {
    }

    public void onPlayProgress(int progress) {
    }

    @Override
    public void showVideoDetail(VideoItemModel model) {
    }

    @Override
    public void showNotice(String videoId) {
    }

    protected void initEvent() {
    }

    @Override
    public void showTitle(String url) {
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onFlowTipsShown() {
    }

    @Override
    public void onCenterTipClicked() {
    }
}
