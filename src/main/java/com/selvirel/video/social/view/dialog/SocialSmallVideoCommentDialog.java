/*
 * Shows a bottom-sheet dialog with two panes for one video: a paged comment list, and a detail
 * pane of replies to a single comment that slides over it. CommentPresenter loads and posts
 * top-level comments and reports back through the ICommentView methods this class implements.
 * CommentDetailPresenter does the same for replies through the detailView callbacks. Typing
 * happens in a separate CommentDialog built on demand, whose send listener picks sendReply or
 * sendComment by whether the detail layout is visible. onCreate must bind the views before
 * initViews, bindListeners and loadData run, and loadData either loads the list or opens the
 * detail pane at once when a valid comment id was given with openDetail.
 */
package com.selvirel.video.social.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.base.BaseAdapterUtil;
import com.selvirel.video.qkdbase.base.BaseLoadMoreView;
import com.selvirel.video.qkdbase.comment.CommentDetailPresenter;
import com.selvirel.video.qkdbase.comment.CommentDialog;
import com.selvirel.video.qkdbase.comment.CommentPresenter;
import com.selvirel.video.qkdbase.comment.ICommentDetailView;
import com.selvirel.video.qkdbase.comment.ICommentView;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.util.GrievanceDialogHelper;
import com.selvirel.video.qkdbase.widget.NoAnimLinearLayoutManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.view.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

public class SocialSmallVideoCommentDialog extends BottomSheetDialog implements DialogInterface.OnDismissListener, ICommentView {

    /**
     * Passed to every setPageData call and to both BaseLoadMoreView setups, so the list and the
     * detail pane page in the same size of 10.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R2.id.loading_rl)
    RelativeLayout mLoadingRl;
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.top_rl)
    RelativeLayout mTopLayout;
    @BindView(R2.id.reply_rl)
    RelativeLayout mReplyLayout;
    @BindView(R2.id.reply)
    TextView mReplyTv;
    @BindView(R2.id.keyboard)
    ImageView mKeyboard;
    @BindView(R2.id.top_title)
    TextView mTopTitleTv;
    @BindView(R2.id.detail_rl)
    RelativeLayout mDetailLayout;
    @BindView(R2.id.detail_top_rl)
    RelativeLayout mDetailTopLayout;
    @BindView(R2.id.detail_reply_rl)
    RelativeLayout mDetailReplyLayout;
    @BindView(R2.id.detail_reply)
    TextView mDetailReplyTv;
    @BindView(R2.id.keyboard_detail)
    ImageView mKeyboardDetail;
    @BindView(R2.id.detail_top_title)
    TextView mDetailTopTitleTv;
    @BindView(R2.id.detail_recycler_view)
    RecyclerView mDetailRecyclerView;
    @BindView(R2.id.toast_container)
    CoordinatorLayout mClToastContainer;

    private Context context;
    private VideoItemModel video;
    private String commentId;
    private String source;
    private int videoType;
    private CommentAdapter commentAdapter;
    private CommentAdapter detailAdapter;
    private BottomSheetBehavior bottomSheetBehavior;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * True only while the slide-out animation runs. onBackPressed checks it, so a back press
     * during the slide-out skips the pane branch and goes to the default back handling.
     */
    private boolean detailAnimating;
    /**
     * Set only by the constructor, and only when it got a non-empty commentId other than "-1".
     * When true, the detail pane opens without the slide-in, its back button dismisses the whole
     * dialog, and onBackPressed never hides the pane on its own.
     */
    private boolean openDetailDirectly;
    /**
     * -1 means no reply target. toggleReplyDialog sets it when setReply is true, and closing the
     * detail pane resets it. While the detail layout is visible, sendClickListener sends nothing
     * if it is still negative.
     */
    private int replyPosition = -1;
    private CommentPresenter commentPresenter;
    private CommentDetailPresenter commentDetailPresenter;
    private CommentDialog.OnSpeechPermissionListener speechPermissionListener;
    private CommentDialog commentDialog;
    private SocialCommentDialog.OnActionVideoListener actionVideoListener;


    /**
     * Makes the bottom reply bar visible again whenever a CommentDialog built by
     * createCommentDialog closes.
     */
    DialogInterface.OnDismissListener replyDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            mReplyLayout.setVisibility(View.VISIBLE);
        }
    };

    private CommentDialog.OnSendClickListener sendClickListener = new CommentDialog.OnSendClickListener() {
        // Sends only for a logged-in account, and the pane on screen picks the target. If the
        // detail layout is visible the text goes to commentDetailPresenter as a reply to
        // replyPosition; otherwise it goes to commentPresenter as a new top-level comment.
        @Override
        public void onSend(String content, int to, int sendTo, String sendToName) {
            if (AccountUtil.getInstance().isLogin()) {
                if (mDetailLayout.getVisibility() == View.VISIBLE) {
                    // For example, tapping detail_reply_rl stores replyPosition 0, so the send
                    // becomes sendReply(0, content, ...).
                    if (replyPosition < 0) {
                        return;
                    }
                    commentDetailPresenter.sendReply(replyPosition, content, to, sendTo, sendToName);
                } else {
                    commentPresenter.sendComment(content, to, sendTo, sendToName);
                }
            } else {
                // When isLogin() returns false nothing is sent and the login route opens instead, tagged
                // with the same "9" origin used for the reply dialog and detail adapter.
                Router.build("qkan://app/account_login")
                        .with("from", "9").go(context);
            }
        }

        @Override
        public void onMuteVideo(boolean b) {
            if (actionVideoListener != null) {
                actionVideoListener.onMuteVideo(b);
            }
        }
    };

    /**
     * Handed to CommentDetailPresenter in the constructor, so every reply load, send and error for
     * the detail pane arrives through these methods.
     */
    ICommentDetailView detailView = new ICommentDetailView() {
        @Override
        public void showReplyHint(String comment) {
            mDetailReplyTv.setText(comment);
        }

        @Override
        public void showReplies(List<CommentItemModel> list, int to, String callback) {
            // Only in direct-detail mode, and only for the page where to == 1: if the first item's
            // type is 4, the input dialog opens at once with speech shown, replying to position 0.
            if (openDetailDirectly && to == 1 && ListUtils.isValidIndex(0, list)) {
                CommentItemModel model = list.get(0);
                if (null != model) {
                    boolean isSpecial = model.getItemType() == 4;
                    if (isSpecial) {
                        toggleReplyDialog(true, true, 0, true);
                    }
                }
            }
            // The cache bucket follows videoType: 1 gives VIDEO_REPLY and any other value gives
            // SMALL_VIDEO_REPLY. The merge runs before the null check below, so it happens even
            // after the pane was closed.
            CommentCacheUtil.getInstance().mergeCached(videoType == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, list, to, video.getId(), callback);
            // detailAdapter is null once the pane has been closed by back or detail_back, so a
            // late result is dropped here instead of touching a detached list.
            if (detailAdapter == null) {
                return;
            }
            detailAdapter.loadMoreComplete();
            BaseAdapterUtil.setPageData(true, list, PAGE_SIZE, detailAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null);
        }

        @Override
        public void showRepliesError(String callback) {
            if (detailAdapter == null) {
                return;
            }
            detailAdapter.loadMoreFail();
            // The error view's retry click asks for the replies again with the same
            // loadReplies(false) call used by load-more.
            BaseAdapterUtil.showLoadError(detailAdapter, context, true, null, context.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentDetailPresenter.loadReplies(false);
                }
            });
        }

        @Override
        public void showRepliesEnd(List<CommentItemModel> list, int to, String callback) {
            CommentCacheUtil.getInstance().mergeCached(videoType == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, list, to, video.getId(), callback);
            if (detailAdapter == null) {
                return;
            }
            detailAdapter.loadMoreEnd();
            // An empty last page only marks load-more as ended and leaves the rows already shown
            // untouched.
            if (null != list && list.size() > 0) {
                BaseAdapterUtil.setPageData(true, list, PAGE_SIZE, detailAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
            }
        }

        @Override
        public void addReply(CommentItemModel comment, String caCheId) {
            // The cache id is stored on the reply before it is handed to the cache, so the cached
            // copy carries it.
            comment.setCacheAuthorCommentId(caCheId);
            CommentCacheUtil.getInstance().addComment(videoType == 1 ? CommentCacheUtil.CacheFrom.VIDEO_REPLY : CommentCacheUtil.CacheFrom.SMALL_VIDEO_REPLY, comment);
            if (detailAdapter == null) {
                return;
            }
            // The adapter inserts the reply and calls back with its list, which is re-applied as
            // page data. The view then scrolls to position 1 so the new reply is in view.
            detailAdapter.addReply(comment, list -> BaseAdapterUtil.setPageData(true, list, PAGE_SIZE, detailAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null));
            mDetailRecyclerView.scrollToPosition(1);
            MsgUtilsWrapper.showMessage(getContext(), "评论成功", mClToastContainer);
        }

        @Override
        public void showReplyError(String code, String msg) {
            if (getContext() == null) {
                return;
            }
            MsgUtilsWrapper.showMessage(getContext(), msg, mClToastContainer);
            // Besides the toast, only the code -8002 also sends a comment-error report.
            if (code.equals("-8002")) {
                ReportUtil.reportCommentError(new ReportInfo().setType("3").setAction("0").setTime(""));
            }
        }

        @Override
        public void showReplyResponse(SendCommentResponse response) {
            // Passes the response's forbidden data and message on to the grievance dialog helper.
            GrievanceDialogHelper.showGrievanceDialog(response.getData().getForbidden(), response.getMessage(), context);
        }
    };


    /**
     * commentId and openDetailDirectly are assigned only when commentId is non-empty and not "-1";
     * otherwise commentId stays null and openDetail is ignored. For example, ("-1", openDetail
     * true) opens in list mode.
     */
    public SocialSmallVideoCommentDialog(@NonNull Context context, VideoItemModel videoItemModel, String source, int videoType,
                                         String commentId, CommentDialog.OnSpeechPermissionListener speechPermissionListener, boolean openDetail) {
        super(context, R.style.CommentDialogStyle);
        this.context = context;
        this.speechPermissionListener = speechPermissionListener;
        // Both presenters are built here so they exist before onCreate reaches loadData.
        this.commentPresenter = new CommentPresenter(this);
        this.commentDetailPresenter = new CommentDetailPresenter(detailView);
        this.video = videoItemModel;
        this.source = source;
        this.videoType = videoType;
        if (!TextUtils.isEmpty(commentId) && !commentId.equals("-1")) {
            this.commentId = commentId;
            this.openDetailDirectly = openDetail;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // On API 21 and above the status bar is made translucent and the window stops drawing the
        // system bar backgrounds.
        if (window != null && Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        // A dim amount of 0 leaves the content behind the sheet undimmed.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
        // The sheet does not resize or pan for the soft keyboard; text entry happens in the
        // separate CommentDialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_comment, null);
        // The content is fixed at 450dp, converted to pixels by dip2px, while the window itself
        // spans the full width and wraps its height.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(getContext(), 450.0f)));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Must follow setContentView, because the @BindView fields are looked up in that content
        // and initViews uses them straight after.
        ButterKnife.bind(this);
        // The behavior belongs to the content's parent, the sheet container. onStart expands it
        // and onDismiss collapses it.
        bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        setOnDismissListener(this);
        initViews();
        bindListeners();
        loadData();
    }

    public void loadData() {
        // The target is set before either branch because showDetail reads the video and source
        // back from commentPresenter.
        commentPresenter.setTarget(video, source, videoType, commentId);
        if (openDetailDirectly) {
            // Position -1 makes showDetail bind the detail presenter by this comment id instead of
            // by a list position.
            showDetail(-1, commentId);
        } else {
            commentPresenter.loadComments(false);
            setLoadingVisible(true);
        }
    }

    private void initViews() {
        // Both voice-input buttons are shown only when the voice-comment A/B flag is on, and are
        // otherwise GONE.
        mKeyboardDetail.setVisibility(AbTestManager.getInstance().isVoiceCommentEnabled() ? View.VISIBLE : View.GONE);
        mKeyboard.setVisibility(AbTestManager.getInstance().isVoiceCommentEnabled() ? View.VISIBLE : View.GONE);

        mTopLayout.setVisibility(View.VISIBLE);
        mReplyLayout.setVisibility(View.VISIBLE);
        mTopLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shape_comment_title_bg));
        mReplyTv.setText("我来说两句");
        mTopTitleTv.setText("评论列表");
        mRecyclerView.setLayoutManager(new NoAnimLinearLayoutManager(getContext()));
        commentAdapter = new CommentAdapter(getContext(), new ArrayList<>());
        commentAdapter.setLoadMoreView(new BaseLoadMoreView().setup(commentAdapter, PAGE_SIZE).withEndGone(false));
        // Load-more stays off until the list fills the screen, so a short first page does not
        // trigger another request at once.
        commentAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // May still be null here; setOnActionVideoListener pushes a listener into adapters that
        // already exist.
        if (actionVideoListener != null) {
            commentAdapter.setOnActionVideoListener(actionVideoListener);
        }
        attachEmptyView(commentAdapter, mRecyclerView);
        mRecyclerView.setAdapter(commentAdapter);

        mDetailRecyclerView.setLayoutManager(new CrashCatchLinearManager(getContext()));
        mDetailTopTitleTv.setText("评论详情");

        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.es_snack_out);
    }

    private void attachEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView) {
        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
        // resolve without adding the view to that parent.
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false));
    }

    private void bindListeners() {
        commentAdapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onItemClick(int viewId, int position, int childPosition, CommentAdapter.CommentViewHolder helper) {
                // viewId 1 or 2 opens the detail pane for the tapped comment, 3 likes it, and any
                // other id is ignored.
                switch (viewId) {
                    case 1:
                    case 2:
                        showDetail(position, null);
                        break;
                    case 3:
                        commentPresenter.likeComment(position);
                        break;
                }
            }
        });

        // Each load-more request asks for the next list page with the same loadComments(false)
        // call used by the first load.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                commentPresenter.loadComments(false);
            }
        }, mRecyclerView);
    }

    @OnClick(R2.id.back)
    public void onCloseClick(View view) {
        dismiss();
    }

    @OnClick(R2.id.keyboard)
    public void onSpeechReplyClick(View v) {
        // Opens the input with speech shown. setReply is false, so replyPosition keeps its value.
        toggleReplyDialog(true, false, -1, true);
    }

    @OnClick(R2.id.reply_rl)
    public void onReplyClick(View view) {
        toggleReplyDialog(true, false, -1, false);
    }

    /**
     * Opening always builds a fresh CommentDialog and replaces the reference. When setReply is
     * true it stores the position after showing and takes the hint from the detail presenter.
     * Closing dismisses the dialog and clears the reference.
     */
    private void toggleReplyDialog(boolean isOpen, boolean setReply, int position, boolean showSpeech) {
        if (isOpen) {
            commentDialog = createCommentDialog();
            // Only null when context is null, in which case nothing opens.
            if (null == commentDialog) {
                return;
            }
            commentDialog.show(showSpeech);
            if (setReply) {
                replyPosition = position;
                commentDialog.setReplyHint(commentDetailPresenter.getReplyHint(replyPosition));
            }
        } else {
            if (commentDialog != null) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
    }

    /**
     * Each new dialog gets the same origin tag, speech-permission listener, send listener and
     * dismiss listener.
     */
    private CommentDialog createCommentDialog() {
        if (context == null) {
            return null;
        }
        CommentDialog commentDialog = new CommentDialog(context, true);
        commentDialog.setFrom("9");
        commentDialog.setOnSpeechPermissionListener(speechPermissionListener);
        commentDialog.setOnSendClickListener(sendClickListener);
        commentDialog.setOnDismissListener(replyDismissListener);
        return commentDialog;
    }

    @Override
    public void showCommentsPage(List<CommentItemModel> list, boolean isFirstPage, int callback) {
        if (isFirstPage) {
            CommentCacheUtil.getInstance().mergeCached(videoType == 1 ? CommentCacheUtil.CacheFrom.VIDEO : CommentCacheUtil.CacheFrom.SMALL_VIDEO, list, callback, video.getId(), null);
            setLoadingVisible(false);
        }
        commentAdapter.loadMoreComplete();
        BaseAdapterUtil.setPageData(true, list, PAGE_SIZE, commentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
    }

    @Override
    public void showCommentsWith(List<CommentItemModel> list, String callback) {
        commentAdapter.loadMoreComplete();
        setLoadingVisible(false);
        BaseAdapterUtil.setPageData(true, list, PAGE_SIZE, commentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
        showDetail(-1, callback);
    }

    @Override
    public void showCommentError(String msg) {
        commentAdapter.loadMoreFail();
        setLoadingVisible(false);
        // The retry click reloads the list with loadComments(false).
        BaseAdapterUtil.showLoadError(commentAdapter, context, true, null, context.getString(R.string.network_error), R.drawable.img_network_err, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPresenter.loadComments(false);
            }
        });
    }

    @Override
    public void showCommentsAt(List<CommentItemModel> list, int callback) {
        setLoadingVisible(false);
        // A callback of 1 or less merges the cache and fills the list. A larger value only ends
        // load-more; for example, 2 leaves the rows as they are.
        if (callback <= 1) {
            CommentCacheUtil.getInstance().mergeCached(videoType == 1 ? CommentCacheUtil.CacheFrom.VIDEO : CommentCacheUtil.CacheFrom.SMALL_VIDEO, list, callback, video.getId(), null);
            commentAdapter.loadMoreComplete();
            BaseAdapterUtil.setPageData(true, list, PAGE_SIZE, commentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, false, true);
        } else {
            commentAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showCommentText(String msg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showMessage(getContext(), msg, mClToastContainer);
    }

    @Override
    public void addComment(CommentItemModel comment) {
        // The comment is cached, inserted into the list and posted on EventBus as a type-2
        // SendCommentEvent for other subscribers. The view scrolls to position 1, shows a toast,
        // and a result "2" with the comment id is reported when a video is set.
        CommentCacheUtil.getInstance().addComment(videoType == 1 ? CommentCacheUtil.CacheFrom.VIDEO : CommentCacheUtil.CacheFrom.SMALL_VIDEO, comment);
        commentAdapter.addComment(comment, list -> BaseAdapterUtil.setPageData(true, list, PAGE_SIZE, commentAdapter, ContextUtil.getString(R.string.empty_comment), R.drawable.img_no_data, false, null, null, null, true));
        EventBus.getDefault().post(new SendCommentEvent().type(2).data(comment));
        mRecyclerView.scrollToPosition(1);
        MsgUtilsWrapper.showMessage(getContext(), "评论成功", mClToastContainer);
        if (video != null) {
            ReportUtil.reportCommentResult(new ReportInfo().setVideoId(video.getId()).setId(comment.getId()).setFrom("2").setResult("2"));
        }
    }

    @Override
    public void showCommentPair(String code, String msg) {
        if (getContext() == null) {
            return;
        }
        MsgUtilsWrapper.showMessage(getContext(), msg, mClToastContainer);
        // Matches the reply path: besides the toast, only -8002 sends a comment-error report. A
        // result "1" without a comment id is reported when a video is set.
        if (code.equals("-8002")) {
            ReportUtil.reportCommentError(new ReportInfo().setType("3").setAction("0").setTime(""));
        }
        if (video != null) {
            ReportUtil.reportCommentResult(new ReportInfo().setVideoId(video.getId()).setFrom("2").setResult("1"));
        }
    }

    @Override
    public void showCommentResponse(SendCommentResponse response) {
        // Passes the response's forbidden data and message on to the grievance dialog helper, as
        // the reply path does.
        GrievanceDialogHelper.showGrievanceDialog(response.getData().getForbidden(), response.getMessage(), context);
    }

    private void showDetail(int position, String id) {
        // Each opening gets a new detail adapter, listeners and load state. The previous adapter
        // is dropped without release() being called on it.
        detailAdapter = new CommentAdapter(getContext(), new ArrayList<>());
        detailAdapter.setDetailMode(true);
        detailAdapter.setFrom("9");
        detailAdapter.disableLoadMoreIfNotFullPage(mDetailRecyclerView);
        detailAdapter.setLoadMoreView(new BaseLoadMoreView().setup(detailAdapter, PAGE_SIZE).withEndGone(false));
        detailAdapter.setOnActionVideoListener(actionVideoListener);
        attachEmptyView(detailAdapter, mDetailRecyclerView);

        mDetailRecyclerView.setAdapter(detailAdapter);
        bindDetailListeners();
        // The pane is made visible before the presenter is bound and the first replies are
        // requested, so it shows while they load.
        setDetailVisible(true);
        VideoItemModel video = commentPresenter.getTarget();
        String source = commentPresenter.getSource();
        // A list position copies that comment through turnCommentMOdel; otherwise the presenter
        // gets only the id. If the comment at the position is null, bind is skipped and
        // loadReplies runs with whatever the presenter was bound to before.
        if (position >= 0) {
            CommentItemModel comment = commentPresenter.getComment(position);
            if (null != comment) {
                commentDetailPresenter.bind(video, CommentItemModel.turnCommentMOdel(comment), source, null, 2);
            }
        } else {
            commentDetailPresenter.bind(video, null, source, id, 2);
        }
        commentDetailPresenter.loadReplies(false);
    }

    private void bindDetailListeners() {
        detailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                commentDetailPresenter.loadReplies(false);
            }
        }, mDetailRecyclerView);

        detailAdapter.setOnCommentItemClickListener(new CommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onItemClick(int viewId, int position, int childPosition, CommentAdapter.CommentViewHolder helper) {
                // viewId 1 or 2 opens a reply to the tapped position unless childPosition is 1;
                // viewId 3 likes the reply.
                switch (viewId) {
                    case 1:
                    case 2:
                        if (childPosition != 1) {
                            toggleReplyDialog(true, true, position, false);
                        }
                        break;
                    case 3:
                        commentDetailPresenter.likeComment(position);
                        break;
                }
            }
        });
    }

    @OnClick(R2.id.detail_back)
    public void onDetailCloseClick(View view) {
        // In direct mode the whole dialog closes. Otherwise the pane hides, and clearing
        // detailAdapter makes later detailView callbacks return early; replyPosition goes back to
        // -1.
        if (openDetailDirectly) {
            dismiss();
        } else {
            setDetailVisible(false);
            detailAdapter = null;
            replyPosition = -1;
        }
    }

    @OnClick(R2.id.keyboard_detail)
    public void onDetailSpeechReplyClick(View v) {
        // Both detail-pane input buttons target reply position 0, with or without speech.
        toggleReplyDialog(true, true, 0, true);
    }

    @OnClick(R2.id.detail_reply_rl)
    public void onDetailCommentClick(View view) {
        toggleReplyDialog(true, true, 0, false);
    }

    @Override
    public void onBackPressed() {
        // Back press order: close an open input dialog first, then hide the detail pane when it is
        // visible, not animating and not in direct mode, and otherwise run the default handling.
        // Any exception from the default handling is caught and printed.
        if (commentDialog != null && commentDialog.isShowing()) {
            toggleReplyDialog(false, false, -1, false);
        } else if (!openDetailDirectly && (null != mDetailLayout && mDetailLayout.getVisibility() == View.VISIBLE) && !detailAnimating) {
            setDetailVisible(false);
            detailAdapter = null;
            replyPosition = -1;
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Collapses the sheet and passes the dismissal on to actionVideoListener when one is set.
        if (null != bottomSheetBehavior) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (null != actionVideoListener) {
            actionVideoListener.onDismiss(dialogInterface);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bottomSheetBehavior != null) {
            // The sheet is set to expanded each time the dialog starts.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void dismiss() {
        // Both adapters get release() before the window goes away. The reply dialog gets release(), is
        // dismissed only if still showing, and its reference is cleared.
        if (commentAdapter != null) {
            commentAdapter.release();
        }
        if ((null != detailAdapter)) {
            detailAdapter.release();
        }
        if (commentDialog != null) {
            commentDialog.release();
            if (commentDialog.isShowing()) {
                commentDialog.dismiss();
            }
            commentDialog = null;
        }
        super.dismiss();
    }

    /**
     * Showing sets the pane visible at once and slides it in only outside direct mode. Hiding with
     * an animation sets it GONE only when the slide-out ends, and each hide installs a new
     * listener on the shared slideOutAnimation.
     */
    private void setDetailVisible(boolean isVisible) {
        if (isVisible) {
            mDetailLayout.setVisibility(View.VISIBLE);
            if (!openDetailDirectly && slideInAnimation != null) {
                mDetailLayout.startAnimation(slideInAnimation);
            }
        } else {
            if (null == slideOutAnimation) {
                mDetailLayout.setVisibility(View.GONE);
            } else {
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        detailAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        detailAnimating = false;
                        mDetailLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mDetailLayout.startAnimation(slideOutAnimation);
            }
        }
    }

    private void setLoadingVisible(boolean isVisible) {
        mLoadingRl.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Works before or after onCreate. Before it, initViews and showDetail pick the stored listener
     * up; after it, existing adapters are updated. A null listener is stored but not pushed into
     * the adapters.
     */
    public void setOnActionVideoListener(final SocialCommentDialog.OnActionVideoListener listener) {
        actionVideoListener = listener;
        if (commentAdapter != null && (null != actionVideoListener)) {
            commentAdapter.setOnActionVideoListener(actionVideoListener);
        }
        if (detailAdapter != null && (null != actionVideoListener)) {
            detailAdapter.setOnActionVideoListener(actionVideoListener);
        }
    }

    @Override
    public void clearComments() {

    }
}
