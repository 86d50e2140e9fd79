/*
 * Drives an author menu: loading the author's info and following or unfollowing that author. Each
 * action stores its call in the single request field, so only the event of the most recent action
 * is handled, and an earlier one that arrives later is ignored. onAuthorSocialEvent reads
 * SocialEvents on the posting thread. It routes follow outcomes to showActionResult or
 * showFailure, and sends author info to the view, replacing any author given through setAuthor.
 */
package com.selvirel.video.social.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.SocalUtil;
import com.selvirel.video.social.presenter.ISocialAuthorMenuPresenter;
import com.selvirel.video.social.view.ISocialMenuView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class SocialAuthorMenuPresenter extends BasePagePresenter<ISocialMenuView> implements ISocialAuthorMenuPresenter {

    private Author author;

    /**
     * Shared by requestAuthorInfo, followAuthor and unfollowAuthor. Each call overwrites it, which
     * is what makes older responses fail the requestId check.
     */
    private EMRequest request;

    private SoftReference<ISocialMenuView> viewRef;

    private String pendingChatId;

    private int pendingAction;

    private String pendingSource;

    private String authorId;

    public SocialAuthorMenuPresenter(ISocialMenuView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setAuthor(Author author) {
        this.author = author;
    }

    @Override
    public void requestAuthorInfo(String id) {
        request = QkdApi.getSocialApi().requestSecondaryByTexts(id, null);
    }

    @Override
    public Author getAuthor() {
        return author;
    }

    @Override
    public void followAuthor(String chatId) {
        // Reports the follow with action "1" before sending the request; unfollowAuthor reports
        // action "2" with the same from value.
        ReportUtil.reportFollowAction(new ReportInfo().setPublisherId(SocalUtil.toPublisherId(chatId)).setFrom("2").setAction("1"));
        request = QkdApi.getSocialApi().requestTertiaryByTexts(chatId, "add");
    }

    @Override
    public void unfollowAuthor(String chatId) {
        ReportUtil.reportFollowAction(new ReportInfo().setPublisherId(SocalUtil.toPublisherId(chatId)).setFrom("2").setAction("2"));
        request = QkdApi.getSocialApi().requestTertiaryByTexts(chatId, "del");
    }


    @Override
    public void onStatusChanged(String status) {

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAuthorSocialEvent(SocialEvent event) {
        ISocialMenuView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // These six event types share the checks below, but showFailure and showActionResult
            // act only on 202 and 203. For the other four, the handling ends without a view call.
            case 22:
            case 23:
            case 202:
            case 203:
            case 206:
            case 207:
                if (!event.success) {
                    showFailure(event.type, view, "出错了");
                    return;
                }
                Response response = (Response) event.data;
                if (response != null) {
                    // Code 0 counts as success and -4003 shows the server's message as the error.
                    // Any other code ends without a view call.
                    if (response.getCode() == 0) {
                        showActionResult(event.type, view);
                    } else if (response.getCode() == -4003){
                        showFailure(event.type, view, response.getMessage());
                    }
                } else {
                    showFailure(event.type, view, event.msg);
                }
                break;
            // author info
            case 201:
                SocialAuthorInfoResponse infoResponse = (SocialAuthorInfoResponse) event.data;
                if (infoResponse == null) {
                    break;
                }
                // The author field is replaced even when the data is null; authorId and the view
                // are updated only for a non-null author.
                author = infoResponse.getData();
                if (author != null) {
                    authorId = author.getId();
                    view.showAuthorInfo(false, author);
                }
                break;
        }
    }

    private void showFailure(int eventType, ISocialMenuView view, String errMsg) {
        switch (eventType) {
            // In both helpers, 202 maps to false and 203 maps to true.
            case 202:
                view.onFollowError(false, errMsg);
                break;
            case 203:
                view.onFollowError(true, errMsg);
                break;
        }
    }

    private void showActionResult(int eventType, ISocialMenuView view) {
        switch (eventType) {
            case 202:
                view.onFollowResult(false);
                break;
            case 203:
                view.onFollowResult(true);
                break;
        }
    }
}
