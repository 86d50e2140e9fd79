package com.selvirel.video.social.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.innotech.innotechchat.data.GetThreadOffsetResponse;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.SendResponse;
import com.innotech.innotechchat.data.ThreadMsgs;
import com.innotech.innotechchat.data.ThreadMsgsResponse;
import com.innotech.innotechchat.sdk.SingleChatClient;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.manager.im.BaseIMManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.qttlive.QttLiveManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.qkdbase.util.MainTabIntroManager;
import com.selvirel.video.qkdbase.util.PushHelper;
import com.selvirel.video.qkdbase.util.SocalUtil;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.SessionTimeoutAlertDialog;
import com.selvirel.video.social.R;
import com.selvirel.video.social.presenter.IMessageListPresenter;
import com.selvirel.video.social.presenter.IPrivateMessagePostPresenter;
import com.selvirel.video.social.presenter.impl.PrivateMessagePostPresenter;
import com.selvirel.video.social.view.IPrivateMessagePostView;
import com.selvirel.video.social.view.adapter.ChatSuggestReplyAdapter;
import com.selvirel.video.social.view.dialog.DialogProvider;
import com.selvirel.video.social.view.dialog.LowLeveDialog;
import com.weiqi.slog.SLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

/**
 * Chat screen for a single peer identified by mReceiverUid. It is registered as an IM message
 * listener from onCreate until onDestroy, and it ignores incoming messages and recalls from anyone
 * else.
 */
public class PrivateMessagePostFragment extends BaseMessageListFragment implements BaseIMManager.OnMsgActionListener,
        IPrivateMessagePostView {

    @BindView(R.id.tv_top_live)
    LiveView mTopLiveView;
    @BindView(R.id.recycler_suggest_reply)
    RecyclerView mRecyclerSuggestReply;

    protected ChatSuggestReplyAdapter suggestReplyAdapter;

    private Msg lastMsg;
    private boolean chatNeedLogin = false;
    private boolean needShowFollow;
    private Author peerAuthor;
    private boolean refreshPending = false;

    @Override
    protected IMessageListPresenter createPresenter() {
        return createPrivatePresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is undone in onDestroy. Keep the two calls paired so IMManager holds
        // no reference to a destroyed fragment.
        IMManager.getInstance().addMsgActionListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_post;
    }

    /**
     * Swaps in a new peer without recreating the fragment. initData must run first because
     * checkImStatusOnLoad reads the peer uid it sets. A null intent changes nothing.
     */
    public void reloadFromIntent(Intent intent) {
        if (null == intent) return;
        setArguments(intent.getExtras());
        initData();
        setupRecyclerView();
        checkImStatusOnLoad();
    }

    @Override
    protected void initData() {
        super.initData();
        // With no arguments the previous peer fields stay as they are, and checkImStatusOnLoad
        // then closes the screen if the uid is empty.
        if (getArguments() != null) {
            mReceiverUid = getArguments().getString("peer_uid");
            mReceiverName = getArguments().getString("peer_name");
            mReceiverAvatar = getArguments().getString("peer_avatar");
            lastMsg = (Msg) getArguments().getSerializable("snap_msg");
            mFrom = getArguments().getString("extra_news_from");
            // Marks this uid as the open chat in IMManager. onDestroy clears it again.
            IMManager.getInstance().setChatUid(mReceiverUid);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyUiRefresh();
        if (mAdapter != null) {
            String uid = AccountUtil.getInstance().getUserId();
            // The adapter's uid is only replaced when a non-empty current user id differs from the
            // one it holds.
            if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, mAdapter.getUid())) {
                mAdapter.updateUid(uid, mAdapter.getUid());
            }
            mAdapter.onPageResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.onPageStop();
        }
    }

    @Override
    protected void onLoginStateChanged(boolean loginState) {
        super.onLoginStateChanged(loginState);
        if (loginState) {
            String uid = AccountUtil.getInstance().getUserId();
            if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, mUid)) {
                SLog.e("IMManager", "privateMessagePost login 老ID：" + mUid + " 新ID：" + uid);
            }
        } else {
            // On logout a dialog is shown, and dismissing it closes the screen. The activity is
            // checked again inside the listener because it may already be finishing by then.
            if (getActivity() != null && !getActivity().isFinishing()) {
                SessionTimeoutAlertDialog dialog = new SessionTimeoutAlertDialog(getActivity());
                dialog.setOnDismissListener(dialog1 -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                });
                DialogManager.showDialog(getActivity(), dialog);
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    protected void createAdapter() {
        super.createAdapter();
        suggestReplyAdapter = new ChatSuggestReplyAdapter(mReceiverUid, mFrom, null);
        suggestReplyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item at this position is only removed from the suggestions after the message
                // has been sent, through the callback.
                if (ListUtils.isValidIndex(position, suggestReplyAdapter.getData())) {
                    String content = suggestReplyAdapter.getItem(position);
                    if (TextUtils.isEmpty(content)) return;
                    MsgSentCallback callback = new MsgSentCallback() {
                        @Override
                        public void onResult(boolean isVoice, String text) {
                            if (suggestReplyAdapter != null) {
                                suggestReplyAdapter.remove(position);
                            }
                            if (mPresenter != null) {
                                ((IPrivateMessagePostPresenter) mPresenter).postMessageWithImage(mReceiverUid, mUid, text);
                            }
                            ReportUtil.reportSuggestReplyClick(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setTitle(text)
                                    .setAction("1"));
                        }
                    };
                    sendTextWithCallback(content, callback);
                }
            }
        });
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Horizontal suggestion strip. It starts hidden and only showPostResult, given a non-empty
        // list for this peer, makes it visible.
        LinearLayoutManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerSuggestReply.setLayoutManager(layoutManager);
        mRecyclerSuggestReply.setAdapter(suggestReplyAdapter);
        mRecyclerSuggestReply.setVisibility(View.GONE);
    }

    private String getDisplayName() {
        // An empty value falls back to "聊天". Values longer than 8 characters are cut to 8 and get
        // "..", so a 10-character name shows its first 8 characters plus "..". A value of exactly
        // 8 characters is kept whole.
        if (TextUtils.isEmpty(mReceiverName)) return "聊天";
        return mReceiverName.length() > 8 ? String.format("%s..", mReceiverName.substring(0, 8)) : mReceiverName;
    }

    @Override
    protected void checkImStatusOnLoad() {
        super.checkImStatusOnLoad();
        mKeyboardView.setVisibility(AbTestManager.getInstance().isImKeyboardEnabled() ? View.VISIBLE : View.GONE);
        // Drops any deferred refresh left from an earlier peer before deciding again below.
        refreshPending = false;
        if (TextUtils.isEmpty(mReceiverUid)) {
            ToastUtil.showToast("聊天对象 没找到啊");
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            updateHeader(getDisplayName(), mReceiverAvatar);
            if (mAdapter != null) {
                // The adapter and load index are reset before loading so the next load counts as
                // the first page (isLoadIndexZero).
                mAdapter.reset();
            }
            resetLoadIndex();
            ((IPrivateMessagePostPresenter) mPresenter).postMessage(mReceiverUid, mUid);
            ((IPrivateMessagePostPresenter) mPresenter).postReply(mReceiverUid, mUid);
            IMManager.getInstance().markGuideRead(mReceiverUid);
            // A snapshot message from the arguments loads at once. A push source waits for the IM
            // login if needed. Every other source loads at once.
            if (lastMsg != null) {
                onRefreshData();
            } else if (isFromPushSource()) {
                if (IMManager.getInstance().isLoggedIn()) {
                    mSrlRefresh.e(0);
                } else {
                    // refresh once the IM connection is up
                    refreshPending = true;
                }
            } else {
                onRefreshData();
            }
            PushHelper.getInstance().removeNotificationForIM(mReceiverUid);
        }
    }

    private boolean isFromPushSource() {
        // mFrom "7" is treated as the push source.
        return TextUtils.equals(mFrom, "7");
    }

    @Override
    protected void onRefreshData() {
        if (mSrlRefresh == null || mAdapter == null) return;
        if (TextUtils.isEmpty(mReceiverUid)) {
            mSrlRefresh.t(false);
            return;
        }
        //尝试获取一条有效的消息
        for (Msg msg : mAdapter.getMsgList()) {
            if (msg == null || msg.getType() == 103) continue;
            lastMsg = msg;
            break;
        }
        if (IMManager.debugEnabled) {
            SLog.d("IMManager", "im privateMsgPost loadData mLastMsg:" + (lastMsg != null ? lastMsg.getContent() : null)
                    + " mReceiverUid:" + mReceiverUid + " isPageRefresh:" + isLoadIndexZero());
        }
        // Set before the background request is queued. loadMoreHistory does nothing while it is
        // set, which keeps requests from overlapping.
        mIsLoadingMore = true;
        // lastMsg and the first-page flag are read when the task runs, not when it is queued.
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(new Runnable() {
            @Override
            public void run() {
                SingleChatClient.loadThreadMsgs(lastMsg, mReceiverUid, isLoadIndexZero());
            }
        });
    }

    @Override
    protected synchronized void loadMoreHistory() {
        if (IMManager.debugEnabled) {
            SLog.d("IMManager", "startPreLoadMore index:" + getLoadIndex() + " isLoadingMore:" + mIsLoadingMore);
        }
        if (mIsLoadingMore || mRecyclerView == null) return;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (IMManager.debugEnabled) {
                    SLog.d("IMManager", "startPreLoadMore 2 runnable index:" + getLoadIndex() + " isLoadingMore:" + mIsLoadingMore);
                }
                onRefreshData();
            }
        });
    }

    @OnClick({R.id.iv_user_avatar, R.id.tv_top_title, R.id.tv_top_live})
    public void onAvatarClick(View view) {
        // Clicks within 500 ms of the previous one are ignored.
        if (ClickUtil.isFastDoubleClick(-1, 500)) return;
        // Opens the live room only while the live badge is showing and the peer is broadcasting.
        // Otherwise it opens the author home page.
        if (mTopLiveView != null && mTopLiveView.getVisibility() == View.VISIBLE && peerAuthor != null && peerAuthor.isBroadingAnchor()) {
            QttLiveManager.getInstance().openLiveRoom(peerAuthor.getAnchorId(), 603);
        } else {
            Author author = new Author();
            author.setId(mReceiverUid);
            author.setNickname(mReceiverName);
            author.setAvatar(mReceiverAvatar);
            Router.build("qkan://app/social_author_home")
                    .with("extra_social_author_info", author)
                    .go(getActivity());
        }
        //  上报IM 头像 点击
        ReportUtil.reportAuthorClick(new ReportInfo().setPublisherId(SocalUtil.getPublisherId(mReceiverUid)).setFrom("5"));
    }

    @OnClick({R.id.iv_top_right_more})
    public void onTopMoreClick(View view) {
        Author author = new Author();
        author.setId(mReceiverUid);
        author.setNickname(mReceiverName);
        author.setAvatar(mReceiverAvatar);
        ReportUtil.reportAuthorClick(new ReportInfo().setPublisherId(author.getId()).setFrom("10"));
        Router.build("qkan://app/social_author_home")
                .with("extra_social_author_info", author)
                .go(getContext());
    }

    protected PrivateMessagePostPresenter createPrivatePresenter() {
        return new PrivateMessagePostPresenter(this);
    }

    @Override
    protected boolean checkLogin(UserKeyCallback callback) {
        if (TextUtils.isEmpty(mUid)) {
            if (IMManager.debugEnabled) {
                SLog.e("IMManager", "im isCanSendMsg mChatId is null");
            }
            return false;
        }
        if (!AbTestManager.getInstance().isGuestChatEnabled() && !AccountUtil.getInstance().isLogin()) {
            showLoginDialog(null);
            return false;
        }
        if (chatNeedLogin && !AccountUtil.getInstance().isLogin()) {
            showLoginDialog("登录即可发送消息");
            return false;
        }
        return true;
    }

    @Override
    protected void addMessage(Msg msg, boolean hit) {
        super.addMessage(msg, hit);
        if (msg != null) {
            //自定义消息不应该转发
            if (!ImSdkUtil.isCustomType(msg)) {
                // Posts a type 304 SocialEvent that carries the message and the peer uid.
                EventBus.getDefault().post(new SocialEvent().type(304).data(msg).ext(mReceiverUid));
            }
        }
    }

    @Override
    protected void showScrollBottomTip() {
    }

    @Override
    public void scrollToBottom() {
        super.scrollToBottom();
    }

    @Override
    public void onDestroy() {
        // Saves peerAuthor on the way out so that values such as lastFollowTip persist for the
        // next visit.
        super.onDestroy();
        IMManager.getInstance().clearChatUid();
        IMManager.getInstance().removeMsgActionListener(this);
        if (mAdapter != null) {
            mAdapter.onPageDestroy();
        }
        if (peerAuthor != null) {
            IMManager.getInstance().saveChatInfo(peerAuthor);
        }
    }

    private void showUserKeyDialog(UserKeyCallback callback) {
        // Shown after a 500 ms delay. The activity is checked again when the post runs because the
        // screen may have closed meanwhile. A positive result stores key_intro_guide_im_user_key
        // as true, and the callback runs either way.
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LowLeveDialog dialog = DialogProvider.getInstance().createLowLevelDialog(getContext(), 2, new LowLeveDialog.OnDialogEventListener() {
                    @Override
                    public void onEvent(boolean stat) {
                        if (stat) {
                            SpUtil.putData("key_intro_guide_im_user_key", true);
                        } else {
                            notifyUiRefresh();
                        }
                        if (callback != null) {
                            callback.onLoggedIn();
                        }
                    }
                });
                dialog.setFrom(mFrom);
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    DialogManager.showDialog(activity, dialog);
                }
            }
        }, 500);
    }

    private void showIntroDialog() {
        new WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LowLeveDialog dialog = DialogProvider.getInstance().createLowLevelDialog(getContext(), 1, new LowLeveDialog.OnDialogEventListener() {
                    @Override
                    public void onEvent(boolean stat) {

                    }
                });
                dialog.setFrom(mFrom);
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    DialogManager.showDialog(activity, dialog);
                }
            }
        }, 500);
    }

    @Override
    public void showAuthor(Author author) {
        // Author data is only taken when its chat id matches the current peer, so a late reply for
        // an earlier peer is ignored. The stored lastFollowTip is copied over so saveChatInfo does
        // not reset it.
        if (author != null && author.isChatValid() && TextUtils.equals(author.getChatId(), mReceiverUid)) {
            Author saveAuthor = IMManager.getInstance().getAuthor(author.getChatId());
            if (saveAuthor != null) {
                author.setLastFollowTip(saveAuthor.getLastFollowTip());
            }
            peerAuthor = author;
            chatNeedLogin = author.isChatIdNeedLogin();
            // needShowFollow is only ever set to true here.
            if (!author.hasFollow() && author.getLastFollowTip() == 0) {
                needShowFollow = true;
            }
            if (IMManager.debugEnabled) {
                SLog.d("IMManager", "onAuthorInfoSuccess mIsNeedShowFollow:" + needShowFollow
                        + " lastFollowTip:" + (saveAuthor != null ? saveAuthor.getLastFollowTip() : 0));
            }
            IMManager.getInstance().saveChatInfo(author);
            if (mTopLiveView != null) {
                if (QttLiveManager.getInstance().isYqLive2() && author.isBroadingAnchor()) {
                    mTopLiveView.setLiveView();
                    mTopLiveView.setVisibility(View.VISIBLE);
                } else {
                    mTopLiveView.setVisibility(View.GONE);
                }
            }
        }
        // The suggestion request runs even when the author above was rejected.
        if (AbTestManager.getInstance().isSuggestReplyEnabled()) {
            ((IPrivateMessagePostPresenter) mPresenter).postVoice(mReceiverUid, mUid);
        } else {
            mRecyclerSuggestReply.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPostResult(String uid, List<String> values) {
        // Results for any other uid, and empty results, hide the strip.
        if (AbTestManager.getInstance().isSuggestReplyEnabled() && TextUtils.equals(uid, mReceiverUid) && !ListUtils.isEmpty(values)) {
            suggestReplyAdapter.setNewData(values);
            mRecyclerSuggestReply.setVisibility(View.VISIBLE);
            scrollToBottom();
        } else {
            mRecyclerSuggestReply.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessage(Msg msg, Author peer) {
        if (msg == null || !TextUtils.equals(msg.getFrom_uid(), mReceiverUid)) return;
        addMessage(msg, true);
        updateSessionId(msg, null);
        updateConversation(msg);
    }

    @Override
    public void onSendResult(SendResponse response) {

    }

    @Override
    public void onNewestMsgs(ThreadMsgsResponse msgsResponse) {

    }

    @Override
    public void onThreadMsgs(final ThreadMsgsResponse msgsResponse) {
        if (mRecyclerView == null) return;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // err 0 means success. Status 2 is rewritten to 4 before display. The first page
                // is appended and also updates the conversation and session; later pages are
                // prepended as older history.
                if (null != msgsResponse && 0 == msgsResponse.getErr()) {
                    ThreadMsgs result = msgsResponse.getResult();
                    if (result != null && !ListUtils.isEmpty(result.getMsg_list())) {
                        for (Msg msg : result.getMsg_list()) {
                            if (msg != null && msg.getStatus() == 2) {
                                msg.setStatus(4);
                            }
                        }
                        if (isLoadIndexZero()) {
                            appendMessages(result.getMsg_list(), true);
                            if (ListUtils.isValidIndex(result.getMsg_list().size() - 1, result.getMsg_list())) {
                                updateConversation(result.getMsg_list().get(result.getMsg_list().size() - 1));
                            }
                            updateSessionId(null, result.getMsg_list());
                        } else {
                            prependMessages(result.getMsg_list(), false);
                        }
                        if (IMManager.debugEnabled) {
                            SLog.d("IMManager", "endLoad index:" + getLoadIndex() + " isLoadingMore:" + mIsLoadingMore);
                        }
                    }
                }
                // The load report covers the first page only, including on failure. onLoadComplete
                // always runs, so the loading state also ends on errors and empty results.
                if (isLoadIndexZero()) {
                    ReportUtil.reportChatMsgLoad(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setMsgId(findLastMsgId(mAdapter != null ? mAdapter.getMsgList() : null)));
                }
                onLoadComplete();
            }
        });
    }

    @Override
    public void onSendMsg(boolean isSuccess, String clientMsgId, SendMsgResponseData result, String errMsg, int errCode) {
        // Results without a client message id are ignored.
        if (TextUtils.isEmpty(clientMsgId)) return;
        try {
            if (isSuccess && result != null) {
                // The first successful send sets the push permission to false, but only while it
                // is still unset.
                if (MainTabIntroManager.getInstance().isImPushPermissionUnset()) {
                    MainTabIntroManager.getInstance().setImPushPermission(false);
                }
                IMManager.getInstance().dismissGuideMsg(mReceiverUid);
                onSendSuccess(clientMsgId, result);
                onKeysCountChanged(result.getKeysCount(), result.getMsgsCount());
            } else {
                onSendError(clientMsgId, errMsg, errCode, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateDone() {

    }

    @Override
    public void onRecall(Msg msg) {
        if (msg == null || !TextUtils.equals(msg.getFrom_uid(), mReceiverUid)) return;
        if (mAdapter == null || ListUtils.isEmpty(mAdapter.getMsgList())) return;
        // Scans from the newest message, marks the first one with a matching msg id as state 8,
        // and stops there.
        int size = mAdapter.getMsgList().size() - 1;
        for (int i = size; i >= 0; i--) {
            Msg m = mAdapter.getMsgList().get(i);
            if (m == null) continue;
            if (m.getMsg_id() == msg.getMsg_id()) {
                m.setState(8);
                mAdapter.notifyItemChanged(i);
                mAdapter.onItemStateChanged(i);
                break;
            }
        }
    }

    @Override
    public void onQuickSend(SendQuickMsgResponseData result, int errCode, String errMsg) {
        if (IMManager.debugEnabled) {
            SLog.d("IMManager", "im onQuickRespMsg toUid:" + (result != null ? result.getClientMsgId() : null) + " code:" + errCode);
        }
        onQuickSendResult(result, errCode, errMsg);
        notifyUiRefresh();
    }

    @Override
    protected boolean shouldCheckKeys() {
        return false;
    }

    private void onKeysCountChanged(int keys, int keyOffset) {
        notifyUiRefresh();
    }

    private void notifyUiRefresh() {

    }

    @Override
    public void onThreadOffset(GetThreadOffsetResponse response) {

    }

    @Override
    public void onImConnected() {
        super.onImConnected();
        // The flag is cleared before the refresh, so later reconnects do not reload. It is only
        // set by checkImStatusOnLoad for push sources when IM is not yet logged in.
        if (refreshPending) {
            refreshPending = false;
            if (mSrlRefresh != null) {
                if (mAdapter != null) {
                    mAdapter.reset();
                }
                mSrlRefresh.e(0);
            }
        }
    }

}
