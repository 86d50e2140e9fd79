/*
 * Drives the reply thread of one comment through the social API. bind() sets the video, the thread
 * id and the paging state. loadReplies(), sendReply() and likeComment() start requests, and each
 * returns early while video is null. Answers arrive in onSocialEvent, which matches each one to
 * its own request by requestId before handling it. Page loads and sends keep at most one pending
 * request each, while likes keep one map entry per request in flight.
 */
package com.selvirel.video.qkdbase.comment;

import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.load.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The replies of one comment: pages them (SocialEvent 4), sends a reply (5) and likes one (6). When the
 * comment itself is known it is the list's first row, and the replies follow it.
 */
public class CommentDetailPresenter extends BasePresenter<ICommentDetailView> {

    private VideoItemModel video;
    /**
     * Null when only the id was given. When set, it is the head row of replies: bind and every
     * first-page load put it back at index 0 before any reply.
     */
    private CommentItemModel comment;
    private String commentId;
    private String source;
    private int videoType;
    /**
     * The list handed to the view on every page, so the view reads this same instance: the head
     * comment if known, then the replies in page order.
     */
    private final List<CommentItemModel> replies = new ArrayList<>();
    /**
     * Number of the last page that returned rows, so the next request asks for page + 1, and 0
     * means nothing has loaded yet.
     */
    private int page;
    /**
     * Non-null while a page request is pending; it blocks further loads until its answer arrives
     * or a refresh drops it.
     */
    private EMRequest listRequest;
    private EMRequest sendRequest;
    /**
     * Text of the latest send, copied into the row built when the server accepts it; a second send
     * before the answer replaces it.
     */
    private String sendingContent;
    /**
     * Rows with a like in flight, keyed by request id, so a failed answer can undo the optimistic
     * flip on the right row.
     */
    private final Map<Integer, CommentItemModel> likeRequests = new HashMap<>();

    public CommentDetailPresenter(ICommentDetailView view) {
        super(view);
    }

    /** The comment whose replies are shown: given whole (comment), or by its id alone (commentId). */
    public void bind(VideoItemModel video, CommentItemModel comment, String source, String commentId, int videoType) {
        this.video = video;
        this.comment = comment;
        // The comment's own id wins over the commentId argument; the argument is used only when
        // comment is null.
        this.commentId = comment != null ? comment.getId() : commentId;
        this.source = source;
        this.videoType = videoType;
        // Clearing the request fields makes late answers to the old binding's requests fail the
        // requestId checks, so they are ignored.
        page = 0;
        listRequest = null;
        sendRequest = null;
        replies.clear();
        if (comment != null) {
            replies.add(comment);
        }
        ICommentDetailView view = viewReference.get();
        if (view != null) {
            // Position 0 is the head comment when one was given. Otherwise the list is empty and
            // the fallback comment is null, so the hint is the bare 回复.
            view.showReplyHint(getReplyHint(0));
        }
    }

    public void loadReplies(boolean refresh) {
        if (video == null || TextUtils.isEmpty(commentId)) {
            return;
        }
        // Refresh forgets the pending request, so its late answer no longer matches and the new
        // first-page request takes its place.
        if (refresh) {
            page = 0;
            listRequest = null;
        }
        if (listRequest != null) {
            return;
        }
        // Example: after two pages have loaded, page is 2 and page 3 is asked for. page itself
        // only moves in onRepliesLoaded.
        listRequest = QkdApi.getSocialApi().requestBySocialTypeAndCount(CommentPresenter.socialType(videoType),
                CommentPresenter.objectId(video, videoType), commentId, page + 1);
    }

    /** The text of the reply box for a reply to the row at position. */
    public String getReplyHint(int position) {
        // Any position outside the list, such as -1, falls back to the thread's comment.
        CommentItemModel target = ListUtils.isValidIndex(position, replies) ? replies.get(position) : comment;
        if (target == null || TextUtils.isEmpty(target.getNickname())) {
            return "回复";
        }
        return "回复 " + target.getNickname();
    }

    /** A reply to the row at position; every reply belongs to the shown comment's thread. */
    public void sendReply(int position, String content, int inputType, int inputContent, String voiceUrl) {
        if (video == null || TextUtils.isEmpty(commentId)) {
            return;
        }
        CommentItemModel target = ListUtils.isValidIndex(position, replies) ? replies.get(position) : comment;
        sendingContent = content;
        // Every reply is filed under commentId. With no target row, the thread id stands in as the
        // replied-to id and no member is named. A new send replaces sendRequest, so the answer to
        // an earlier pending send no longer matches.
        sendRequest = QkdApi.getSocialApi().requestSocialMessageDetail(CommentPresenter.socialType(videoType),
                CommentPresenter.objectId(video, videoType), content, commentId,
                target != null ? target.getMemberId() : null, target != null ? target.getId() : commentId,
                source, inputType, inputContent, voiceUrl);
    }

    public void likeComment(int position) {
        if (video == null || !ListUtils.isValidIndex(position, replies)) {
            return;
        }
        CommentItemModel item = replies.get(position);
        // hasLike 1 means liked, so 1 becomes an unlike and any other value becomes a like.
        boolean like = item.getHasLike() != 1;
        // The row flips before the request goes out, and the view holds the same object, so the
        // new state shows at once.
        CommentPresenter.toggleLike(item, like);
        EMRequest request = QkdApi.getSocialApi().requestBySocialTypeFields(CommentPresenter.socialType(videoType),
                CommentPresenter.objectId(video, videoType), item.getId(), like ? "add" : "del", source);
        likeRequests.put(request.requestId, item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        ICommentDetailView view = viewReference.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 4:
                // Answers are checked by type and requestId, so answers to other requests are
                // ignored.
                if (listRequest == null || listRequest.requestId != event.requestId) {
                    return;
                }
                // Cleared before handling, so that any result, including an error, lets the next
                // loadReplies run.
                listRequest = null;
                onRepliesLoaded(view, event);
                break;
            case 5:
                if (sendRequest == null || sendRequest.requestId != event.requestId) {
                    return;
                }
                sendRequest = null;
                onReplySent(view, event);
                break;
            case 6: {
                CommentItemModel item = likeRequests.remove(event.requestId);
                Response response = (Response) event.data;
                // Only a failure (no response, or not success) flips the row back, and the map
                // entry is removed either way.
                if (item != null && (response == null || !response.success())) {
                    CommentPresenter.toggleLike(item, item.getHasLike() != 1);
                    view.showReplyError(String.valueOf(event.code), CommentPresenter.failText(event, "点赞失败"));
                }
                break;
            }
            default:
                break;
        }
    }

    private void onRepliesLoaded(ICommentDetailView view, SocialEvent event) {
        CommentListResponse response = (CommentListResponse) event.data;
        if (response == null || !response.success() || response.getData() == null) {
            view.showRepliesError(commentId);
            return;
        }
        List<CommentItemModel> items = response.getData().getItems();
        // loaded is the page this answer is for, while page advances only when rows arrive.
        int loaded = page + 1;
        // The first page rebuilds the list with the head comment first, so a refresh replaces rows
        // instead of appending them.
        if (loaded == 1) {
            replies.clear();
            if (comment != null) {
                replies.add(comment);
            }
        }
        // An empty page does not advance page. Example: page 2, loaded 3 comes back empty, page
        // stays 2, and the next load asks for page 3 again.
        if (items == null || items.isEmpty()) {
            view.showRepliesEnd(replies, loaded, commentId);
            return;
        }
        page = loaded;
        replies.addAll(items);
        view.showReplies(replies, loaded, commentId);
    }

    private void onReplySent(ICommentDetailView view, SocialEvent event) {
        SendCommentResponse response = (SendCommentResponse) event.data;
        if (response == null || !response.success()) {
            view.showReplyError(String.valueOf(event.code), CommentPresenter.failText(event, "回复失败"));
            return;
        }
        CommentInfo info = response.getData();
        if (info == null) {
            return;
        }
        // A non-zero forbidden flag means no row is added, and the view gets the whole response
        // instead.
        if (info.getForbidden() != 0) {
            view.showReplyResponse(response);
            return;
        }
        // The row is built locally from the server's info and the text kept at send time.
        view.addReply(CommentPresenter.sentComment(info, sendingContent, commentId), commentId);
    }

    @Override
    public void onDestroy() {
        // Pending likes are dropped, so a late answer finds no row to roll back.
        likeRequests.clear();
        super.onDestroy();
    }
}
