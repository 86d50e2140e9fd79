/*
 * Base chat screen that shows a one-to-one message list and sends text, voice and quick-reply
 * messages, then reflects the send results that come back from the presenter and IM layer.
 * Subclasses supply the presenter, the login check, history loading and refresh. Setup builds the
 * adapter and a scroll listener that reports exposures and asks for older history when the list
 * settles. Outgoing messages are built locally, appended to the adapter, written to the
 * conversation through updateConversation and then handed to IMManager. Later callbacks find each
 * message again by its client message id to change its status. Upload callbacks post to mHandler,
 * which runs on the main looper, so view and adapter updates happen there.
 */
package com.selvirel.video.social.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.innotech.innotechchat.callback.UploadResCallback;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.MsgContentVoice;
import com.innotech.innotechchat.data.UserInfo;
import com.innotech.innotechchat.sdk.SingleChatClient;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.social.model.MsgContentTip;
import com.selvirel.sdk.social.model.MsgContentVideo;
import com.selvirel.sdk.social.model.MsgExtModel;
import com.selvirel.sdk.social.model.MsgQuickRespModel;
import com.selvirel.sdk.social.model.SendMsgResponseData;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.util.widget.smartrefreshlayout.ChatRefreshLayoutHeader;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.manager.SpeechPlayManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.util.CacheExposureListUtil;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.qkdbase.util.JSONUtils;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.EditTextWithClear;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.SpeechButtonWhite;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.selvirel.video.social.presenter.IMessageListPresenter;
import com.selvirel.video.social.view.IMessageListView;
import com.selvirel.video.social.view.adapter.PrivateMessageAdapter;
import com.selvirel.video.social.view.dialog.DialogProvider;
import com.selvirel.video.social.view.dialog.LowLeveDialog;
import com.weiqi.slog.SLog;

import java.io.File;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * des : 聊天页面
 */
public abstract class BaseMessageListFragment<P extends IMessageListPresenter> extends IMStatusFragment implements IMessageListView, PrivateMessageAdapter.OnMsgItemActionListener {
    /**
     * Equals View.GONE. It is compared with the speech button's visibility to tell that voice
     * input is hidden and the text field is in use.
     */
    private static final int VISIBILITY_GONE = 8;
    /**
     * Input mode values kept in mInputMode. onUpdateDone flips between them, and text mode is
     * restored whenever the keyboard is closed from the list.
     */
    private static final int MODE_TEXT = 2;
    private static final int MODE_VOICE = 3;
    @BindView(R2.id.privateMessageList)
    RecyclerView mRecyclerView;
    @BindView(R2.id.editView)
    EditTextWithClear mEditView;
    @BindView(R2.id.keyboardView)
    ImageView mKeyboardView;
    @BindView(R2.id.btnSpeechWhite)
    SpeechButtonWhite mBtnSpeechWhite;
    @BindView(R2.id.sendView)
    TextView mSendView;
    @BindView(R2.id.titleView)
    TextView mTitleView;
    @BindView(R2.id.avatarView)
    AvatarLevelViewFresco mAvatarView;
    @BindView(R2.id.srlRefresh)
    SmartRefreshLayout mSrlRefresh;
    /**
     * Holds the displayed messages. Every send-result handler scans its data by client message id,
     * so it is null-checked before use.
     */
    protected PrivateMessageAdapter mAdapter;
    private PermissionManager mPermissionManager;
    /**
     * Starts in text mode, so the first onUpdateDone call switches to voice.
     */
    private int mInputMode = MODE_TEXT;

    protected P mPresenter;
    /**
     * Current user's id, read in initData and again in onResume, so a login made from the login
     * page is seen on return.
     */
    protected String mUid;
    /**
     * Session id handed to IMManager with every send. updateSessionId sets it from the ext of the
     * newest usable message, and it may stay null.
     */
    protected String mSessionId;
    protected String mFrom;
    protected String mReceiverUid;
    protected String mReceiverAvatar;
    protected String mReceiverName;
    /**
     * Number of completed history loads. onLoadComplete increments it and resetLoadIndex sets it
     * back to 0.
     */
    private int mLoadIndex;
    /**
     * While true, the scroll listener does not start another history load. onLoadComplete and
     * checkImStatusOnLoad clear it.
     */
    protected boolean mIsLoadingMore;
    /**
     * Bound to the main looper, so upload callbacks that post here update the adapter and views on
     * the UI thread.
     */
    WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());
    /**
     * True while the list is not idle. onMsgExposure ignores messages during that time.
     */
    private boolean mIsScrolling;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        // Creates the presenter that createAdapter passes to the adapter and that the refresh
        // listener requires before refreshing.
        mPresenter = createPresenter();
        mUid = AccountUtil.getInstance().getUserId();
    }

    @Override
    protected void checkImStatusOnLoad() {
        super.checkImStatusOnLoad();
        // Resets the loading flag so the scroll listener can trigger a history load again after
        // the status check.
        mIsLoadingMore = false;
    }

    public void updateHeader(String userName, String avatarUrl) {
        mTitleView.setText(userName);
        // The avatar URL goes through LoadImageUtil.resolveImageUrl before display.
        mAvatarView.setAvatarUrl(LoadImageUtil.resolveImageUrl(avatarUrl));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Pull-to-refresh on the list calls the subclass's onRefreshData, but only once a
        // presenter exists.
        mSrlRefresh.setRefreshHeader(new ChatRefreshLayoutHeader(mActivityRef.get()));
        mSrlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (mPresenter == null) {
                    return;
                }
                onRefreshData();
            }
        });
        // Speech button setup. The recorded file comes back through speechResult, where the voice
        // message and its upload are built.
        mBtnSpeechWhite.setIsUpload(false);
        mBtnSpeechWhite.setIsUseFixedPath(true);
        mBtnSpeechWhite.setFrom("37");
        mBtnSpeechWhite.setIsNeedCheckLogin(false);
        mBtnSpeechWhite.setSpeechListener(new SpeechButton.OnSpeechResultListener() {
            @Override
            public void speechResult(int second, String localPath) {
                // Empty paths and missing files are dropped silently, with nothing added or
                // reported.
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);

                    if (file.exists()) {
                        // Voice message fields are the local path as url, the current time in
                        // milliseconds as file name, the file's byte size and the recorded
                        // seconds. The built message goes to updateConversation at once, but it is
                        // added to the list and sent only from the upload callbacks below.
                        MsgContentVoice voice = new MsgContentVoice();
                        voice.setUrl(localPath);
                        voice.setFilename(String.valueOf(System.currentTimeMillis()));
                        voice.setFile_length(file.length());
                        voice.setLength(second);

                        //语音上传
                        ReportUtil.reportImSend(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setAction("1").setValue("2"));

                        //构造本地语音消息
                        Msg msg = SingleChatClient.a(voice, mUid, mReceiverUid, 2, new UploadResCallback() {
                            @Override
                            public void a(final Msg msg) {
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (IMManager.debugEnabled) {
                                                SLog.d("IMManager", "send msg from imSdk success content:" + (msg != null ? msg.getContent() : null));
                                            }
                                            addMessage(msg, true);
                                            sendMessageToIm(mSessionId, msg, false);
                                            ReportUtil.reportImUploadResult(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setType("1").setResult("1"));// 语音上传成功
                                        }
                                    });
                                }
                            }

                            @Override
                            public void a(final Msg msg, final String error) {
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (IMManager.debugEnabled) {
                                                SLog.d("IMManager", "send msg from imSdk error:" + error);
                                            }
                                            if (msg != null) {
                                                msg.setStatus(4);
                                                addMessage(msg, true);
                                                ReportUtil.reportImUploadResult(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setType("1").setResult("2"));// 语音上传失败
                                            }
                                            ToastUtil.show("消息发送,但是上传失败了");
                                        }
                                    });
                                }
                            }
                        });
                        updateConversation(msg);
                    }
                }
            }

            @Override
            public void speechHidden() {
                // Called when the speech button hides; it toggles the input mode back through
                // onUpdateDone.
                onUpdateDone();
            }

            @Override
            public boolean isCanSpeech() {
                // Reports the attempt, stops any voice playback and returns checkLogin's result.
                // Because no callback is passed, nothing runs automatically after a later login.
                ReportUtil.reportImSend(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setAction("1").setValue("1"));
                SpeechPlayManager.getInstance().release();
                return checkLogin((UserKeyCallback) null);
            }

            @Override
            public void muteVideo(boolean isMute) {
            }
        });
        // Multi-line input. The IME send action takes the same path as the send button, but
        // without the double-click guard.
        mEditView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditView.setSingleLine(false);
        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    trySendText();
                    return true;
                }
                return false;
            }
        });
        // Runs last, after the refresh header, speech button and input listeners are set.
        setupRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops voice playback before the fragment goes away.
        SpeechPlayManager.getInstance().release();
        super.onDestroy();
    }

    protected void showLoginDialog(String content) {
        // The dialog listener ignores its cancel flag, so any dialog event opens the login page
        // with from "37".
        LowLeveDialog lowLeveDialog = DialogProvider.getInstance().createLowLevelDialog(getContext(), 0, new LowLeveDialog.OnDialogEventListener() {
            @Override
            public void onEvent(boolean cancel) {
                Router.build("qkan://app/account_login").with("from", "37").go(BaseMessageListFragment.this);
            }
        });
        lowLeveDialog.setData(mFrom, content);
        Activity activity = getActivity();
        // The dialog is shown only while the host activity exists and is not finishing.
        if (activity != null && !activity.isFinishing()) {
            DialogManager.showDialog(activity, lowLeveDialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mUid = AccountUtil.getInstance().getUserId();
    }

    void resetLoadIndex() {
        mLoadIndex = 0;
    }

    boolean isLoadIndexZero() {
        return mLoadIndex == 0;
    }

    void incrementLoadIndex() {
        mLoadIndex += 1;
    }

    /**
     * Called when a history page has arrived. It counts the load, ends the pull-to-refresh
     * animation with no delay and lets the scroll listener request again.
     */
    void onLoadComplete() {
        incrementLoadIndex();
        if (mSrlRefresh != null) {
            mSrlRefresh.finishRefresh(0);
        }
        mIsLoadingMore = false;
    }

    int getLoadIndex() {
        return mLoadIndex;
    }

    @Override
    public void onMessagesLoaded(List<Msg> data) {
        if (mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            return;
        }
    }

    /**
     * Finds the sent message by client id and marks it with status 3 and the server msg id. It
     * then passes the message to SingleChatClient.a, updates the conversation and redraws that
     * row. Only the first match is changed.
     */
    public void onSendSuccess(String clientMsgId, @NonNull SendMsgResponseData data) {
        // With no adapter or no rows, it returns before any tip handling.
        if (mAdapter == null || ListUtils.isEmpty(mAdapter.getData())) {
            return;
        }

        Msg msg = null;
        int index1;
        for (index1 = 0; index1 < mAdapter.getData().size(); index1++) {
            msg = mAdapter.getData().get(index1);
            if (msg == null || !TextUtils.equals(clientMsgId, msg.getClient_msg_id())) {
                continue;
            }
            msg.setStatus(3);
            msg.setMsg_id(data.getMsgId());

            SingleChatClient.a(msg);
            updateConversation(msg);
            mAdapter.notifyMsgChanged(index1);
            break;
        }
        // Runs whether or not a matching row was found. A tip in the response becomes a local tip
        // message, and a response without a tip leads to onSendUnavailable through onRecall.
        onRecall(buildTipMessage(data));
    }

    /**
     * Quick-reply result. The matching row gets status 3 and the response's ext string, which is
     * also written through SingleChatClient.b by session id and client id.
     */
    public void onQuickSendResult(SendQuickMsgResponseData data, int retCode, String retMsg) {
        if (data != null) {
            if (mAdapter != null && !ListUtils.isEmpty(mAdapter.getData())) {
                for (int index = 0; index < mAdapter.getData().size(); index++) {
                    Msg msg = mAdapter.getData().get(index);
                    if (msg == null || !TextUtils.equals(data.getClientMsgId(), msg.getClient_msg_id())) {
                        continue;
                    }
                    msg.setStatus(3);
                    msg.setExt(data.getExtModelStr());

                    SingleChatClient.b(msg.getSession_id(), msg.getClient_msg_id(), data.getExtModelStr());
                    mAdapter.notifyMsgChanged(index);
                    break;
                }
            }
        }
        // Code -4 with no logged-in user shows the login dialog; otherwise any non-empty server
        // message is toasted. This part runs even when data is null.
        if (retCode == -4 && !AccountUtil.getInstance().isLogin()) {
            showLoginDialog("登录即可发送消息");
        } else if (!TextUtils.isEmpty(retMsg)) {
            ToastUtil.show(retMsg);
        }
    }

    /**
     * Maps a response tip to a local message with status 3; the type string is parsed with -1 as
     * the fallback. Type 100 carries the tip's plain content unless the A/B config turns warning
     * tips off, which gives null. Type 101 carries the whole tip as JSON. Any other value, such as
     * "abc" parsed to -1, becomes type -1 with JSON content. Null data, a null tip or an empty
     * type give null.
     */
    private Msg buildTipMessage(SendMsgResponseData data) {
        if (data != null && data.getTip() != null && !TextUtils.isEmpty(data.getTip().getType())) {
            MsgContentTip tip = data.getTip();
            Msg msg;
            switch (NumberUtil.parseInt(tip.getType(), -1)) {
                case 100:
                    if (!AbTestManager.getInstance().isImWarningTipDisabled()) {
                        msg = new Msg();
                        msg.setStatus(3);
                        msg.setType(100);
                        msg.setContent(tip.getContent());
                        return msg;
                    } else {
                        return null;
                    }
                case 101:
                    msg = new Msg();
                    msg.setStatus(3);
                    msg.setType(101);
                    msg.setContent(JsonUtil.toJson(tip));
                    return msg;
                default:
                    msg = new Msg();
                    msg.setStatus(3);
                    msg.setType(-1);
                    msg.setContent(JsonUtil.toJson(tip));
                    return msg;
            }
        }
        return null;
    }

    private void onRecall(Msg msg) {
        if (msg != null) {
            // A non-null tip is rebuilt through SingleChatClient.a with the receiver id before the
            // current user id. updateConversation ignores a null result, and only a non-null one
            // is added to the list.
            Msg afterMsg = SingleChatClient.a(msg.getType(), msg.getContent(), null, mReceiverUid, mUid, 3, 0);
            // 更新会话列表
            this.updateConversation(afterMsg);
            if (afterMsg != null) {
                this.addMessage(afterMsg, true);
            }
        } else {
            // Reached whenever there was no tip message to show.
            this.onSendUnavailable();
        }
    }

    /**
     * Failed send: the matching row gets status 4, is passed to SingleChatClient.a, updates the
     * conversation and is redrawn.
     */
    public void onSendError(String clientMsgId, String errorMsg, int errorCode, SendMsgResponseData data) {
        boolean findIndex = false;
        Msg msg;
        if (mAdapter != null && !ListUtils.isEmpty(mAdapter.getData())) {
            for (int index = 0; index < mAdapter.getData().size(); index++) {
                msg = mAdapter.getData().get(index);
                if (msg == null || !TextUtils.equals(clientMsgId, msg.getClient_msg_id())) {
                    continue;
                }
                msg.setStatus(4);
                SingleChatClient.a(msg);
                // 更新会话列表
                this.updateConversation(msg);
                mAdapter.notifyMsgChanged(index);
                findIndex = true;
                break;
            }
        }
        // A tip is considered only when the failed message was found, and showing it returns
        // early, so no toast or login dialog follows. Otherwise, -4 while logged out shows the
        // login dialog and any other non-empty error is toasted.
        if (findIndex) {
            msg = buildTipMessage(data);
            if (msg != null) {
                onRecall(msg);
                return;
            }
        }
        if (errorCode == -4 && !AccountUtil.getInstance().isLogin()) {
            showLoginDialog("登录即可发送消息");
        } else if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
    }

    private void sendMessageToIm(String sessionId, Msg msg, boolean isReSend) {
        if (msg != null) {
            // Reports action "2" for type 0 and "1" for every other type, then hands the message
            // to IMManager with the resend flag. A null message only produces a failure toast.
            ReportUtil.reportImSend(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setAction(msg.getType() == 0 ? "2" : "1").setValue("3"));
            IMManager.getInstance().sendMsg(sessionId, msg, isReSend);
        } else {
            ToastUtil.show("消息发送失败");
        }
    }

    @Override
    public void onResendMsg(Msg msg) {
        // Without a user id or a message, nothing is resent, and each case shows its own toast.
        if (TextUtils.isEmpty(mUid)) {
            ToastUtil.show("账号信息异常");
            return;
        }
        if (msg == null) {
            ToastUtil.show("消息重发失败");
            return;
        }
        // The click report uses the server msg id when it is positive, otherwise the ext string.
        ReportUtil.reportImMsgClick(new ReportInfo()
                .setId(mReceiverUid)
                .setFrom(mFrom)
                .setMsgId(msg.getMsg_id() > 0 ? String.valueOf(msg.getMsg_id()) : msg.getExt())
                .setType(String.valueOf(msg.getType()))
                .setAction("3")
        );
        // Type 3 messages are resent through SingleChatClient.b with an upload callback and reach
        // IM only from its success branch. Every other type goes straight to sendMessageToIm as a
        // resend.
        if (msg.getType() == 3) {
            SingleChatClient.b(msg, new UploadResCallback() {
                @Override
                public void a(final Msg msg) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (IMManager.debugEnabled) {
                                    SLog.d("IMManager", "reSend msg from imSdk success content:" + (msg != null ? msg.getContent() : null));
                                }
                                if (msg != null) {
                                    sendMessageToIm(mSessionId, msg, true);
                                    ReportUtil.reportImUploadResult(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setType("3").setResult("1"));// 语音上传成功
                                }
                            }
                        });
                    }
                }

                @Override
                public void a(final Msg msg, final String error) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (IMManager.debugEnabled) {
                                    SLog.d("IMManager", "reSend msg from imSdk error:" + error);
                                }
                                if (msg != null) {
                                    // On failure the row is set back to status 4 and refreshed
                                    // through updateMsg. The toast and the failure report happen
                                    // even when msg is null.
                                    msg.setStatus(4);
                                    mAdapter.updateMsg(msg);
                                }
                                ToastUtil.show("消息重发,但是上传失败了");
                                ReportUtil.reportImUploadResult(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setType("3").setResult("2"));// 语音上传失败
                            }
                        });
                    }
                }
            });
        } else {
            sendMessageToIm(mSessionId, msg, true);
        }
    }

    @Override
    public void onQuickReplyClick(final MsgQuickRespModel model, final int position, final Msg msg) {
        // A missing message, model, model id or client message id stops the reply.
        if (msg == null || model == null || TextUtils.isEmpty(model.getId()) || TextUtils.isEmpty(msg.getClient_msg_id())) {
            return;
        }
        // When checkLogin returns false, the reply is left to the callback handed to it; on true
        // it is sent here at once.
        if (!checkLogin(new UserKeyCallback() {
            @Override
            public void onLoggedIn() {
                sendQuickReply(model, position, msg);
            }
        })) {
            return;
        }
        this.sendQuickReply(model, position, msg);
    }

    @Override
    public void onMsgExposure(Msg msg) {
        // Skipped while scrolling; the idle-state scan in setupRecyclerView reports the visible
        // rows instead.
        if (mIsScrolling || msg == null) {
            return;
        }
        String videoId = null;
        // Type 4 content is parsed as MsgContentVideo to add its video id to the report.
        if (msg.getType() == 4) {
            videoId = JsonUtil.fromJson(msg.getContent(), MsgContentVideo.class).getVideoId();
        }
        reportExposure(mReceiverUid, String.valueOf(msg.getMsg_id()), msg.getType(), msg.getExt(), videoId);
    }

    @Override
    public void onHideKeyboard() {
        // Acts only in text input, when the speech button is gone: it resets the mode and closes
        // the keyboard.
        if (mEditView != null && mBtnSpeechWhite != null && mBtnSpeechWhite.getVisibility() == VISIBILITY_GONE) {
            mInputMode = MODE_TEXT;
            KeyboardUtil.closeSoftKeyboard(mEditView);
        }
    }

    abstract protected void onSendUnavailable();

    /**
     * Reuses the message's ext model, or a new one, and records the chosen option index in it. It
     * then packs client id, ext and receiver into the response object that comes back in
     * onQuickSendResult.
     */
    private void sendQuickReply(MsgQuickRespModel model, int index, Msg msg) {
        MsgExtModel ext = ImSdkUtil.getMsgExtModel(msg);
        if (ext == null) {
            ext = new MsgExtModel();
        }
        ext.setSelect(index);
        // The user id is read fresh from AccountUtil here rather than taken from mUid.
        String uid = AccountUtil.getInstance().getUserId();
        String toUid = mReceiverUid;
        SendQuickMsgResponseData responseData = new SendQuickMsgResponseData();
        responseData.setClientMsgId(msg.getClient_msg_id());
        responseData.setExtModel(ext);
        responseData.setToUid(toUid);
        IMManager.getInstance().sendQuickMsg(ext.getPackageId(), uid, toUid, model.getText(), model.getId(), responseData);
    }

    @OnClick(R2.id.sendView)
    public void onSendClick(View view) {
        // Clicks within 500 ms of the previous one are ignored.
        if (ClickUtil.isFastDoubleClick(-1, 500)) {
            return;
        }
        trySendText();
    }

    /**
     * Empty input does nothing. The send report is made before the login check, so it happens even
     * when login blocks the send.
     */
    protected void trySendText() {
        String content = mEditView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }

        ReportUtil.reportImSend(new ReportInfo().setId(mReceiverUid).setFrom(mFrom).setAction("2").setValue("1"));
        // On false, sending waits for the callback. sendEditText rereads the field, so the text
        // present at that time is what gets sent.
        if (!checkLogin(new UserKeyCallback() {
            @Override
            public void onLoggedIn() {
                sendEditText();
            }
        })) {
            return;
        }

        sendEditText();
    }

    protected void sendEditText() {
        String content = mEditView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The field is cleared first. updateConversation and addMessage both ignore a null
        // message, leaving only the failure toast.
        mEditView.setText("");
        Msg msg = SingleChatClient.a(content, mUid, mReceiverUid, 2);
        updateConversation(msg);

        addMessage(msg, true);
        if (msg != null) {
            sendMessageToIm(mSessionId, msg, false);
        } else {
            ToastUtil.show("消息发送失败");
        }
    }

    /**
     * Uses the same login gate as trySendText, but the caller learns through the callback whether
     * a message was built, either at once or after login.
     */
    protected void sendTextWithCallback(final String text, final MsgSentCallback callback) {
        if (!checkLogin(new UserKeyCallback() {
            @Override
            public void onLoggedIn() {
                boolean success = sendText(text);
                if (callback != null) {
                    callback.onResult(success, text);
                }
            }
        })) {
            return;
        }
        boolean success = sendText(text);
        if (callback != null) {
            callback.onResult(success, text);
        }
    }

    /**
     * Sends a given string without touching the edit field. It returns false for empty text or
     * when no message could be built.
     */
    protected boolean sendText(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        Msg msg = SingleChatClient.a(content, mUid, mReceiverUid, 2);
        updateConversation(msg);

        addMessage(msg, true);
        if (msg != null) {
            sendMessageToIm(mSessionId, msg, false);
        } else {
            ToastUtil.show("消息发送失败");
        }
        return msg != null;
    }

    /**
     * The keyboard icon first asks for storage and record permissions. Granting them marks the
     * speech button as allowed and toggles the input mode; denying them opens the app settings.
     */
    @OnClick(R2.id.keyboardView)
    public void onKeyboardClick(View view) {
        if (ClickUtil.isFastDoubleClick(-1, 500)) {
            return;
        }
        //申请语音（录音）权限
        requestRecordPermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                if (mBtnSpeechWhite != null) {
                    mBtnSpeechWhite.setHasRecordPromission(true);
                }
                onUpdateDone();
            }

            @Override
            public void onDenied() {
                PermissionManager.openSettings(getContext());
            }
        });
    }

    @OnClick(R2.id.td_topbar_back)
    public void onTopBackClick(View view) {
        // Finishes the host activity only if it exists and is not already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    abstract protected void onRefreshData();

    abstract protected void loadMoreHistory();

    abstract protected boolean checkLogin(UserKeyCallback callback);

    protected void createAdapter() {
        // The adapter receives mPresenter and the receiver fields as they are at this moment, so
        // those must be set before setupRecyclerView runs.
        mAdapter = new PrivateMessageAdapter(getActivity(), mPresenter, this);
        mAdapter.setReceiverInfo(new UserInfo(mReceiverUid, mReceiverName, mReceiverAvatar, null), mFrom);
    }

    abstract protected P createPresenter();

    protected void setupRecyclerView() {
        createAdapter();
        CrashCatchLinearManager layoutManager = new CrashCatchLinearManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Listener state: the item count when the last history load began, the first visible
            // position from the last idle scan, and whether a new load may start. loadReady starts
            // true, so the first idle scan requests history wherever the list is.
            int lastTotalCount;
            int firstVisible = -1;
            boolean loadReady = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Exposure reports from onMsgExposure are suppressed while the list scrolls, so
                // visible items are reported from the idle state here instead.
                mIsScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mAdapter != null) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager realLayoutManager = ((LinearLayoutManager) layoutManager);
                            // On each settle, every visible row is passed to reportExposure, which
                            // skips rows already reported.
                            firstVisible = realLayoutManager.findFirstVisibleItemPosition();
                            int lastVisible = realLayoutManager.findLastVisibleItemPosition();

                            // No visible rows ends the scan without any load check.
                            if (firstVisible == RecyclerView.NO_POSITION ||
                                    lastVisible == RecyclerView.NO_POSITION) {
                                return;
                            }

                            for (int visibleIndex = 0; visibleIndex < lastVisible - firstVisible + 1; ++visibleIndex) {
                                // A position outside the adapter data returns at once, skipping
                                // the load check below.
                                if (ListUtils.isValidIndex(firstVisible + visibleIndex, mAdapter.getData())) {
                                    Msg msg = mAdapter.getData().get(firstVisible + visibleIndex);
                                    if (msg != null) {
                                        String videoId = null;
                                        if (msg.getType() == 4) {
                                            videoId = JsonUtil.fromJson(msg.getContent(), MsgContentVideo.class).getVideoId();
                                        }
                                        reportExposure(mReceiverUid, String.valueOf(msg.getMsg_id()), msg.getType(), msg.getExt(), videoId);
                                    }
                                } else {
                                    return;
                                }
                            }
                            // After a load, a new one is allowed only when the first visible row
                            // is within positions 0 to 8 and the item count differs from when the
                            // last load began. Example: 20 items when loading and 40 after, with
                            // the top row at 3, makes it ready. If the count is still 20, no
                            // further load follows.
                            if (!loadReady && firstVisible >= 0 && firstVisible <= 8) {
                                loadReady = lastTotalCount != mAdapter.getItemCount();
                            }
                            // Starts a load only when none is running. loadReady is cleared and
                            // the count recorded, so the next request needs the list to change
                            // size.
                            if (!mIsLoadingMore && loadReady) {
                                loadReady = false;
                                lastTotalCount = mAdapter.getItemCount();
                                if (IMManager.debugEnabled) {
                                    SLog.d("IMManager", "endLoad index:" + getLoadIndex() + " isLoadingMore:" + mIsLoadingMore + "position:" + firstVisible + " totalCount:" + lastTotalCount);
                                }
                                loadMoreHistory();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // On finger up over an empty part of the list while in text input, the keyboard
                // closes and the mode resets to text. Returning false leaves every touch to the
                // list itself.
                if (null != e && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mBtnSpeechWhite != null && mBtnSpeechWhite.getVisibility() == VISIBILITY_GONE) {
                        View touchView = rv.findChildViewUnder(e.getX(), e.getY());
                        if (touchView == null) {
                            mInputMode = MODE_TEXT;
                            KeyboardUtil.closeSoftKeyboard(mEditView);
                            return false;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Adds one message and always scrolls to the bottom; a null message or a missing adapter is
     * ignored.
     */
    protected void addMessage(Msg msg, boolean needScrollBottom) {
        if (msg == null || mAdapter == null) {
            return;
        }
        mAdapter.addMsg(msg);
        this.scrollToBottom();
    }

    /**
     * Appending and prepending scroll only when asked. Empty lists or a missing adapter do
     * nothing.
     */
    protected void appendMessages(List<Msg> msgList, boolean needScrollBottom) {
        if (ListUtils.isEmpty(msgList) || mAdapter == null) {
            return;
        }
        mAdapter.appendMsgList(msgList);

        if (needScrollBottom) {
            this.scrollToBottom();
        }
    }

    protected void prependMessages(List<Msg> msgList, boolean needScrollBottom) {
        if (ListUtils.isEmpty(msgList) || mAdapter == null) {
            return;
        }
        mAdapter.prependMsgList(msgList);

        if (needScrollBottom) {
            this.scrollToBottom();
        }
    }

    protected void scrollToBottom() {
        if (mRecyclerView == null || mAdapter == null) {
            return;
        }
        // With one item or none, no scroll is made; otherwise the last position is brought into
        // view, for example position 9 of 10 items.
        if (mAdapter.getItemCount() > 1) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * Toggles between text and voice input. Text to voice closes the keyboard, shows the keyboard
     * icon, hides the send button and field, and shows the speech button after 300 ms. Voice to
     * text hides the speech button and sets the microphone icon at once. After 300 ms it shows and
     * focuses the field, opens the keyboard and shows the send button.
     */
    private void onUpdateDone() {
        // 切换图标
        if (mInputMode == MODE_TEXT) {
            mInputMode = MODE_VOICE;
            // 语音
            if (mEditView != null) {
                KeyboardUtil.closeSoftKeyboard(mEditView);
            }
            mKeyboardView.setImageResource(R.drawable.icon_keyboard);
            if (mSendView != null) {
                mSendView.setVisibility(View.GONE);
            }
            if (mEditView != null) {
                mEditView.setVisibility(View.GONE);
            }

            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBtnSpeechWhite != null) {
                            mBtnSpeechWhite.show();
                        }
                    }
                }, 300);
            }
        } else {
            mInputMode = MODE_TEXT;
            mBtnSpeechWhite.hidden();
            WeakHandler weakHandler = new WeakHandler();
            weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEditView != null) {
                        mEditView.setVisibility(View.VISIBLE);
                        mEditView.requestFocus();
                        mEditView.findFocus();
                        KeyboardUtil.openSoftKeyboard(mEditView);
                    }
                    if (mSendView != null) {
                        mSendView.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);

            mKeyboardView.setImageResource(com.selvirel.video.qkdbase.R.drawable.icon_micro_phone_gray);
        }
    }

    public void requestRecordPermission(PermissionManager.OnPermissionListener listener) {
        // Below API 23 permissions are granted at install, so the listener is told "granted" at
        // once.
        if (Build.VERSION.SDK_INT < 23) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
        // A new manager per request replaces the previous one, and onRequestPermissionsResult
        // forwards to it. 1004 is the request code used in both places.
        mPermissionManager = new PermissionManager(this);
        mPermissionManager.requestPermissions(permissions, 1004, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded only if a request was made from this fragment.
        if (mPermissionManager != null) {
            mPermissionManager.onRequestPermissionsResult(1004, permissions, grantResults, false, false);
        }
    }

    /**
     * Picks the session id from a message's ext. A non-system msg sets it directly, while a system
     * msg changes nothing and the list is not looked at. With msg null and a non-empty list, the
     * id is cleared and then set from the newest non-system message sent by someone other than the
     * current user. It stays null if none fits.
     */
    public void updateSessionId(Msg msg, List<Msg> data) {
        if (msg != null) {
            if (!ImSdkUtil.isSystemMsg(msg)) {
                mSessionId = ImSdkUtil.getExtMsgId(msg);
                return;
            }
        } else if (!ListUtils.isEmpty(data)) {
            mSessionId = null;
            // elem 可能是系统消息，需要判空
            for (int index = data.size() - 1; index >= 0; index--) {
                Msg item = data.get(index);
                if (item != null && !ImSdkUtil.isSystemMsg(item) && !ImSdkUtil.isSameUid(item.getFrom_uid(), mUid)) {
                    mSessionId = ImSdkUtil.getExtMsgId(item);
                    break;
                }
            }
        }
    }

    /**
     * Walks from the newest message backwards and returns the first usable id. That is the server
     * msg id as text when positive, such as "57", or otherwise the id ImSdkUtil.getExtMsgId
     * derives for an entry with non-empty ext. It returns null when the list is empty or nothing
     * fits.
     */
    protected String findLastMsgId(List<Msg> data) {
        String lastMsgId = null;
        if(ListUtils.isEmpty(data)) {
            return lastMsgId;
        }
        // elem 可能是系统消息，需要判空
        for (int index = data.size() - 1; index >= 0; index--) {
            Msg item = data.get(index);
            if (item != null && (item.getMsg_id() > 0 || !TextUtils.isEmpty(item.getExt()))) {
                lastMsgId = item.getMsg_id() > 0 ? String.valueOf(item.getMsg_id()) : ImSdkUtil.getExtMsgId(item);
                break;
            }
        }
        return lastMsgId;
    }

    protected void updateConversation(Msg msg) {
        // Null messages, and those ImSdkUtil excludes from conversations, are not passed to
        // SingleChatClient.a with the receiver id.
        if (msg == null || ImSdkUtil.isExcludedFromConversation(msg)) {
            return;
        }
        if (IMManager.debugEnabled) {
            SLog.d("IMManager", "updateConversationOffset mReceiverUid:" + mReceiverUid + " msg:" + JSONUtils.toJson(msg));
        }
        SingleChatClient.a(mReceiverUid, msg);
    }

    /**
     * Reports each message exposure once. The dedup key concatenates receiver id, msg id and ext,
     * for example "u1" + "0" + "e9", and is checked and stored in the "im_message_list" cache
     * before reporting. An empty receiver id reports nothing.
     */
    private void reportExposure(String id, String msgId, int type, String exposureMsgId, String videoId) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (CacheExposureListUtil.isExposed(true, "im_message_list", id + msgId + exposureMsgId)) {
            return;
        }
        CacheExposureListUtil.addExposure(true, "im_message_list", id + msgId + exposureMsgId);
        ReportUtil.reportImMsgShow(new ReportInfo()
                .setId(id)
                .setMsgId(msgId)
                .setType(String.valueOf(type))
                .setValue(exposureMsgId)
                .setVideoId(videoId)
        );
    }

    /**
     * Receives whether sendText built a message, along with the text that was passed in.
     */
    protected interface MsgSentCallback {
        void onResult(boolean success, String content);
    }

    /**
     * Passed to checkLogin; it holds the send that is deferred when checkLogin returns false.
     */
    protected interface UserKeyCallback {
        void onLoggedIn();
    }

}
