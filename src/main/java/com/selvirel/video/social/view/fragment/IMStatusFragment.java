/*
 * Abstract base fragment that shows a banner describing the IM connection state and lets the user
 * tap it to reconnect. It registers as an IMManager state listener in onCreate and removes itself
 * in onDestroy. Connection callbacks, resume, network change events and the retry tap all end in
 * one of three banner updates: connecting, connected or disconnected. A WeakHandler, created on
 * first use, hides the connected banner after 800 ms, and each banner update first drops any
 * pending hide. Subclasses can switch the banner and its click off through shouldShowStatus.
 */
package com.selvirel.video.social.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.manager.im.BaseIMManager;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.R2;
import com.weiqi.slog.SLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class IMStatusFragment extends BaseFragment implements BaseIMManager.OnImStateListener {

    /**
     * The last network state acted on; it starts at 0, so the first 1001, 1002 or 1003 event is
     * always processed.
     */
    private int lastNetworkState;
    @BindView(R2.id.layout_im_network_error)
    View mLayoutImNetworkError;
    @BindView(R2.id.tv_im_network_error)
    TextView mTvImNetworkError;

    private WeakHandler statusHandler;
    /**
     * True from resume, or from becoming user-visible, until stop; network events are ignored
     * while it is false.
     */
    private boolean isFragmentVisible;

    /**
     * Set only in reportExposure and never cleared here; while it is false, onImConnected just
     * hides the banner and shows no success text.
     */
    private boolean needShowImStatus = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMManager.getInstance().addImStateListener(this);
    }

    @Override
    protected void initView(View rootView) {
        // With the banner switched off, no retry click is wired.
        if (shouldShowStatus()) {
            mLayoutImNetworkError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryConnect();
                }
            });
        }
    }

    @Override
    protected void reportExposure() {
        // An exposure that has a user id but no IM connection forces the disconnected banner and
        // enables the success message for a later reconnect.
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getUserId())
                && IMManager.getInstance().isNotConnected()) {
            needShowImStatus = true;
            onImDisconnected();
        }
    }

    protected void onLoginStateChanged(boolean loggedIn) {

    }

    /**
     * Retry path for a banner tap; it returns early when ClickUtil flags a double click within a
     * 500 ms window.
     */
    protected void retryConnect() {
        if (ClickUtil.isFastDoubleClick(-1, 500)) {
            return;
        }
        // If IMManager already reports a login, the connected banner is shown before handleImState
        // asks for a reconnect.
        if (IMManager.getInstance().isLoggedIn()) {
            onImConnected();
        }
        handleImState(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(LoginOrLogoutEvent event) {
        // Type 0 maps to logged in and 1 to logged out; any other type is ignored.
        switch (event.type) {
            case 0:
                onLoginStateChanged(true);
                break;
            case 1:
                onLoginStateChanged(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisible = true;
        // Each resume checks the connection again with userOperation false, so a resume never
        // opens the login page.
        handleImState(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisible = false;
    }

    @Override
    public void onDestroy() {
        IMManager.getInstance().removeImStateListener(this);
        if (statusHandler != null) {
            // Drops a pending 800 ms hide so that it cannot run after the fragment is destroyed.
            statusHandler.removeCallbacksAndMessages((Object) null);
        }
        super.onDestroy();
    }

    /**
     * Branches on the status returned by IMManager.reconnect(). Status -1 starts an IM login if
     * the account is logged in; for a user tap with no account login, it opens the login page with
     * from "37" instead. Statuses 0 and 1 show the connecting banner, and 2 shows the connected
     * banner only for a user tap. Any other status changes nothing.
     */
    private void handleImState(boolean userOperation) {
        int status = IMManager.getInstance().reconnect();
        switch (status) {
            case -1:
                if (userOperation) {
                    if (AccountUtil.getInstance().isLogin()) {
                        IMManager.getInstance().login(true);
                    } else {
                        Router.build("qkan://app/account_login")
                                .with("from", "37")
                                .go(this);
                    }
                } else {
                    if (AccountUtil.getInstance().isLogin()) {
                        IMManager.getInstance().login(true);
                    }
                }
                break;
            case 0:
            case 1:
                onUpdateDone();
                break;
            case 2:
                if (userOperation) {
                    onImConnected();
                }
                break;
            default:
                break;
        }
    }

    // 网络状态切换后，IM 处于连接中时刷新提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (!isFragmentVisible) {
            return;
        }
        // States 1001 and 1003 form one group, and moving between them is ignored. Example: with
        // last at 1002, an event of 1003 sets last to 1003 and runs reconnect; a following 1001
        // returns early and leaves last at 1003. A 1002 only updates last and never triggers a
        // reconnect.
        if (event.getState() == 1002) {
            if (1002 == lastNetworkState) {
                return;
            }
            lastNetworkState = 1002;
        } else if (event.getState() == 1003 || event.getState() == 1001) {
            if (1003 == lastNetworkState || 1001 == lastNetworkState) {
                return;
            } else {
                lastNetworkState = event.getState();
                // Only statuses 0 and 1 update the banner here; all other statuses leave it as it
                // is.
                int im = IMManager.getInstance().reconnect();
                switch (im) {
                    case 0:
                    case 1:
                        onUpdateDone();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void onUpdateDone() {
        if (IMManager.debugEnabled) {
            SLog.d("IMManager", "im status onConnecting");
        }
        if (statusHandler != null) {
            // Cancels a pending hide so that it does not hide the connecting text about to be
            // shown.
            statusHandler.removeCallbacksAndMessages((Object) null);
        }
        // Text and colour change even when shouldShowStatus is false; only the visibility change
        // is skipped.
        mTvImNetworkError.setText("聊天系统连接中...");
        mTvImNetworkError.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_8E7E7A));
        if (shouldShowStatus()) {
            mLayoutImNetworkError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImConnected() {
        if (IMManager.debugEnabled) {
            SLog.d("IMManager", "im status onConnect mIsNeedShowImStatus:" + needShowImStatus);
        }
        if (statusHandler != null) {
            statusHandler.removeCallbacksAndMessages((Object) null);
        }
        if (!needShowImStatus) {
            if (shouldShowStatus()) {
                mLayoutImNetworkError.setVisibility(View.GONE);
            }
            return;
        }
        mTvImNetworkError.setText("聊天连接成功");
        mTvImNetworkError.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_1f1f1f));
        if (shouldShowStatus()) {
            mLayoutImNetworkError.setVisibility(View.VISIBLE);
        }
        if (shouldShowStatus()) {
            if (statusHandler == null) {
                statusHandler = new WeakHandler();
            }
            // The handler is created lazily, and only here; the lambda hides the banner 800 ms
            // later unless a newer update cancels it first.
            statusHandler.postDelayed(() -> mLayoutImNetworkError.setVisibility(View.GONE), 800);
        }
    }

    @Override
    public void onImDisconnected() {
        if (IMManager.debugEnabled) {
            SLog.d("IMManager", "im status onDisConnect mIsNeedShowImStatus:" + needShowImStatus);
        }
        if (statusHandler != null) {
            statusHandler.removeCallbacksAndMessages((Object) null);
        }
        // The message depends on whether the device has a network connection at the moment of the
        // callback.
        mTvImNetworkError.setText(NetworkUtil.isNetworkConnected(ContextUtil.getContext()) ? "聊天不稳定, 点击重新连接" : "请检查网络连接");
        mTvImNetworkError.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_8E7E7A));
        if (shouldShowStatus()) {
            mLayoutImNetworkError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true by default; a subclass that returns false stops the layout from being made
     * visible here and skips the retry click.
     */
    protected boolean shouldShowStatus() {
        return true;
    }
}
