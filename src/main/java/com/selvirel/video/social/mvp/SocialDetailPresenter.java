/*
 * Loads an image post and its comment pages for the detail page and passes the results to it. Each
 * load stores its EMRequest, and replies arrive as SocialEvents on the EventBus, matched on event
 * type and that request's id, so a reply to an earlier or another presenter's request is dropped.
 * The presenter registers itself in the constructor, so destroy must be called to unregister it.
 */
package com.selvirel.video.social.mvp;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.video.model.CommentListResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * Loads an image post (socplat/detail, 302) and its comments (page by page after the last comment id, 3) for the
 * detail page. Only the answers to this presenter's own last requests are taken.
 */
public class SocialDetailPresenter implements ISocialDetailContract.ISocialDetailPresenter {
    /**
     * Held weakly: once the page is collected the reference is cleared and every reply stops at
     * the null check below.
     */
    private final WeakReference<ISocialDetailContract.ISocialDetailView> viewRef;
    private EMRequest detailRequest;
    private EMRequest commentRequest;
    private boolean commentsRefresh;

    public SocialDetailPresenter(ISocialDetailContract.ISocialDetailView view) {
        viewRef = new WeakReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadDetail(String profileId) {
        detailRequest = QkdApi.getSocialApi().requestSecondaryByText(profileId);
    }

    @Override
    public void loadComments(String profileId, String lastCommentId) {
        // Saved for the reply, which carries no such flag: loadComments(id, "0") gives true, a
        // further page such as loadComments(id, "c9") false.
        commentsRefresh = "0".equals(lastCommentId);
        commentRequest = QkdApi.getSocialApi().requestBySocialTypeAndPage(SocialType.IMAGES, profileId, 1, lastCommentId);
    }

    /**
     * MAIN delivery keeps the view calls on the main thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        ISocialDetailContract.ISocialDetailView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (event.type == 302 && detailRequest != null && detailRequest.requestId == event.requestId) {
            DetailModel detail = (DetailModel) event.data;
            // A failed event, a missing model or missing data all end as error type 1; the comment
            // branch does the same with type 2.
            if (event.success && detail != null && detail.getData() != null) {
                view.showHeader(detail.getData());
            } else {
                view.showNetworkError(1);
            }
        } else if (event.type == 3 && commentRequest != null && commentRequest.requestId == event.requestId) {
            CommentListResponse comments = (CommentListResponse) event.data;
            if (event.success && comments != null && comments.getData() != null) {
                view.showComments(comments.getData().getItems(), commentsRefresh);
            } else {
                view.showNetworkError(2);
            }
        }
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }
}
