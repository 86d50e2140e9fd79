/*
 * Drives a chat contact list: it fetches offline conversation threads through the chat SDK, fills
 * in missing peer profiles from a server request, and pushes threads, online authors and message
 * updates to the view. loadThreads only starts an SDK fetch, and the threads come back through the
 * callback registered in the constructor. If every peer already has a valid cached Author, the
 * threads are shown at once. Otherwise the missing uids are requested, and the answer arrives as a
 * type-36 SocialEvent, which saves the profiles and shows only threads whose peer has a chat id.
 * The static sCallbackOwner records which instance registered the shared SDK callback, so
 * onDestroy only clears its own registration.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.innotech.innotechchat.ITMessageClient;
import com.innotech.innotechchat.callback.OfflineThreadsCallback;
import com.innotech.innotechchat.data.Msg;
import com.innotech.innotechchat.data.OfflineThreadsResponse;
import com.innotech.innotechchat.data.Peer;
import com.innotech.innotechchat.data.Thread;
import com.innotech.innotechchat.sdk.SingleChatClient;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.GetThreadUserInfoResponse;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.manager.im.IMManager;
import com.selvirel.video.qkdbase.util.ImSdkUtil;
import com.selvirel.video.social.presenter.IContactListPresenter;
import com.selvirel.video.social.view.IContactListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactListPresenter extends BasePagePresenter<IContactListView> implements IContactListPresenter {

    public static final String TAG = "ContactListPresenter";

    public static final int PAGE_SIZE = 20;

    private int pageIndex = 1;
    private int loadCount = 8;
    private boolean loadingMore;
    private boolean refreshing;
    /**
     * Every callback and event path reads the view through this soft reference and stops quietly
     * once it has been cleared.
     */
    private SoftReference<IContactListView> viewRef;
    private String pendingUids;
    private ReportInfo reportInfo;
    /**
     * Kept so the type-218 event branch accepts only the answer whose requestId matches the latest
     * online-list request.
     */
    private EMRequest onlineListRequest;
    // 请求本地缺少或已过期的会话用户信息
    private EMRequest offlineThreadsRequest;
    // The presenter whose callback is currently registered on ITMessageClient.
    private static ContactListPresenter sCallbackOwner;

    public ContactListPresenter(IContactListView view) {
        super(view);
        this.viewRef = new SoftReference<>(view);
        reportInfo = new ReportInfo();
        // Registering replaces whatever callback another instance set, so ownership moves here and
        // an older instance's onDestroy will no longer unregister it.
        sCallbackOwner = this;
        ITMessageClient.setOfflineThreadsCallback(new OfflineThreadsCallback() {

            @Override
            public void onResult(OfflineThreadsResponse response) {
                // A null response or a cleared view ends the load as failed without touching the
                // view.
                if (viewRef == null || response == null) {
                    onLoadFailed(0);
                    return;
                }
                IContactListView view = viewRef.get();
                if (view == null) {
                    onLoadFailed(0);
                    return;
                }
                List<Thread> threads = null;
                if (response.getResult() != null) {
                    threads = response.getResult().getThreads();
                }
                if (!ListUtils.isEmpty(threads)) {
                    // An empty uid string means every peer already has a usable cached profile, so
                    // no server round trip is needed.
                    String uids = collectUnresolvedUids(threads);
                    if (TextUtils.isEmpty(uids)) {
                        view.showThreads(threads);
                        onLoadSuccess(TYPE_LOAD_MORE);
                    } else {
                        // The type-36 event branch later reads an OfflineThreadsResponse from
                        // event.ext and filters its threads, so the rest of this load continues
                        // there.
                        offlineThreadsRequest = QkdApi.getSocialApi().requestByTextAndObject(uids, response);
                    }
                } else {
                    view.showEmpty("空空如也");
                    onLoadFailed(0);
                }
            }
        });
    }

    /**
     * Builds a comma-separated list of peer uids that have no cached Author, or whose cached
     * Author fails the chat or last-modify checks at the current time. Null threads, null peers
     * and empty uids are skipped. Example: peers a (cached and valid), b (not cached) and c
     * (expired) give "b,c". If nothing needs a lookup, the result is "".
     */
    private String collectUnresolvedUids(@NonNull List<Thread> threads) {
        StringBuilder uids = new StringBuilder();
        long now = LocaleTimeTask.getInstance().getCurrentTime();
        for (Thread thread : threads) {
            if (null == thread) {
                continue;
            }
            Peer peer = thread.getPeer();
            if (null == peer || TextUtils.isEmpty(peer.getUid())) {
                continue;
            }
            Author author = IMManager.getInstance().getAuthor(peer.getUid());
            if (author != null && author.isChatValid() && author.isLastModifyValid(now)) {
                continue;
            }
            uids.append(peer.getUid()).append(",");
        }
        if (uids.length() > 0) {
            // Drops the trailing comma left by the loop; an empty builder is left as is.
            uids.deleteCharAt(uids.length() - 1);
        }
        return uids.toString();
    }

    @Override
    public void requestOnlineList() {
        onlineListRequest = QkdApi.getSocialApi().requestSenary();
    }

    @Override
    public void loadThreads(boolean refresh) {
        if (refresh) {
            // Refresh resets the SDK offline-thread state before fetching. Load more fetches
            // without resetting. Both results come back through the constructor's callback, and
            // SDK exceptions are printed and end the load as failed.
            requestRefresh(new OnReqRefreshCallBack() {
                @Override
                public void onRefresh(int totalCount) {
                    try {
                        ITMessageClient.resetOfflineThreads();
                        SingleChatClient.fetchOfflineThreads();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoadFailed(0);
                    }
                }
            });
        } else {
            requestLoadMore(new OnReqLoadMoreCallBack() {
                @Override
                public void onLoadMore(int totalCount) {
                    try {
                        SingleChatClient.fetchOfflineThreads();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoadFailed(0);
                    }
                }
            });
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
        // Clears the static callback, if this presenter still owns it, so the SDK stops calling
        // into this presenter after destroy.
        if (sCallbackOwner == this) {
            ITMessageClient.setOfflineThreadsCallback((OfflineThreadsCallback) null);
            sCallbackOwner = null;
        }
    }

    /**
     * Runs on the main thread and drops every event once the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        if (viewRef == null) {
            return;
        }
        IContactListView view = viewRef.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            // Types 304 and 306 share this path; 306 also sets the message state to 8 before the
            // update. Both need a non-null message and a non-empty title.
            case 304:
            case 306:
                Msg msg = (Msg) event.data;
                String title = (String) event.ext;
                if (msg != null && !TextUtils.isEmpty(title)) {
                    if (event.type == 306) {
                        msg.setState(8);
                    }
                    view.updateMessage(msg, title);
                }
                break;
            case 305:
                Msg msgRes = (Msg) event.data;
                String titleRes = (String) event.ext;
                // Only the title is checked here, so a null message can still reach showMessage.
                if (!TextUtils.isEmpty(titleRes)) {
                    view.showMessage(msgRes, titleRes);
                }
                break;
            case 218:
                // Answers to older or unrelated requests are ignored by comparing requestIds.
                if (onlineListRequest == null || onlineListRequest.requestId != event.requestId) {
                    return;
                }
                OnlineListResponse onlineStatusResponse = (OnlineListResponse) event.data;
                if (!event.success || onlineStatusResponse == null) {
                    return;
                }
                view.showAuthors(onlineStatusResponse.getData().getItems());
                break;
            case 36:
                if (offlineThreadsRequest == null || offlineThreadsRequest.requestId != event.requestId) {
                    return;
                }
                OfflineThreadsResponse originalResponse = (OfflineThreadsResponse) event.ext;
                GetThreadUserInfoResponse userInfoResponse = (GetThreadUserInfoResponse) event.data;
                // Without the original threads there is nothing to filter, so the empty state is
                // shown and the load fails.
                if (originalResponse == null || originalResponse.getResult() == null || ListUtils.isEmpty(originalResponse.getResult().getThreads())) {
                    view.showEmpty("空空如也");
                    onLoadFailed(0);
                } else {
                    List<Thread> availableThreads = new ArrayList<>();
                    // Profiles are saved before the loop so the getAuthor lookups below see them.
                    // A thread is kept only when its peer's Author has a non-empty chat id.
                    // Example: with three threads and one peer still missing a profile after the
                    // save, two threads are shown.
                    if (userInfoResponse != null && userInfoResponse.success() && userInfoResponse.getData() != null) {
                        IMManager.getInstance().saveChatInfos(userInfoResponse.getData());
                    }
                    for (Thread thread : originalResponse.getResult().getThreads()) {
                        String uid = ImSdkUtil.getPeerUid(thread);
                        if (thread == null || TextUtils.isEmpty(uid)) {
                            continue;
                        }
                        Author author = IMManager.getInstance().getAuthor(uid);
                        if (author == null || TextUtils.isEmpty(author.getChatId())) {
                            continue;
                        }

                        availableThreads.add(thread);
                    }
                    view.showThreads(availableThreads);
                    // Both this path and the direct path in the SDK callback report success as
                    // TYPE_LOAD_MORE.
                    onLoadSuccess(TYPE_LOAD_MORE);
                }
                break;
        }
    }
}
