/*
 * Holds the comment list of one video or image post and drives it through the social API.
 * setTarget() resets the state, loadComments(), sendComment() and likeComment() start requests,
 * and onSocialEvent matches each answer to its request by requestId. Paging is cursor-like: each
 * later page sends the id of the last row held. The static helpers at the bottom map videoType to
 * the social type and object id, pick failure text, flip a like and build a sent row, and
 * CommentDetailPresenter uses them as well.
 */
package com.selvirel.video.qkdbase.comment;

import android.text.TextUtils;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.video.model.CommentInfo;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.load.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of one target: pages them (SocialEvent 3), sends a comment (5) and likes one (6). The list it
 * hands the view is the one it keeps, so the view's adapter and the presenter share it.
 */
public class CommentPresenter extends BasePresenter<ICommentView> implements ICommentPresenter {

    /** CommentAddEvent's from code of the small-video detail page. */
    static final int FROM_SMALL_VIDEO = 1002;

    private VideoItemModel video;
    private String source;
    private int videoType;
    /**
     * A non-empty value makes the first page go to showCommentsWith instead of showCommentsPage.
     */
    private String commentId;
    private final List<CommentItemModel> comments = new ArrayList<>();
    /**
     * Last page that returned rows; 0 means the next load is the first page.
     */
    private int page;
    /**
     * Non-null while a page request is pending; further loads are no-ops until the answer arrives
     * or a refresh drops it.
     */
    private EMRequest listRequest;
    private EMRequest sendRequest;
    private String sendingContent;
    /**
     * Rows with a like in flight, keyed by request id, so a failed answer can undo the flip.
     */
    private final Map<Integer, CommentItemModel> likeRequests = new HashMap<>();

    public CommentPresenter(ICommentView view) {
        super(view);
    }

    @Override
    public void setTarget(VideoItemModel video, String source, int videoType, String commentId) {
        this.video = video;
        this.source = source;
        this.videoType = videoType;
        this.commentId = commentId;
        // Resetting the request fields makes answers to the previous target's requests fail the
        // requestId checks.
        page = 0;
        listRequest = null;
        sendRequest = null;
        comments.clear();
        ICommentView view = viewReference.get();
        if (view != null) {
            view.clearComments();
        }
    }

    @Override
    public VideoItemModel getTarget() {
        return video;
    }

    public String getSource() {
        return source;
    }

    public CommentItemModel getComment(int position) {
        // Null for any position outside the list, and likeComment relies on this to ignore bad
        // positions.
        return ListUtils.isValidIndex(position, comments) ? comments.get(position) : null;
    }

    /** Loads the next page, or the first one again when refresh. One page request runs at a time. */
    public void loadComments(boolean refresh) {
        if (video == null) {
            return;
        }
        if (refresh) {
            // Refresh drops the pending request, so its late answer no longer matches and is
            // ignored.
            page = 0;
            listRequest = null;
        }
        if (listRequest != null) {
            return;
        }
        // the service puts cmt_id_min on every page, so it is never null: empty on the first page
        String lastId = page > 0 && !comments.isEmpty() ? comments.get(comments.size() - 1).getId() : "";
        // Example: after page 1 loaded 20 rows, page is 1, so the request asks for page 2 with the
        // 20th row's id. After a refresh, page is 0 and lastId is empty.
        listRequest = QkdApi.getSocialApi().requestBySocialTypeAndPage(socialType(videoType), objectId(video, videoType), page + 1, lastId);
    }

    @Override
    public void sendComment(String content, int inputType, int inputContent, String voiceUrl) {
        if (video == null) {
            return;
        }
        sendingContent = content;
        // A top-level comment: the parent id, the replied member and the replied comment are all
        // null. A new send replaces sendRequest, so an earlier pending answer stops matching.
        sendRequest = QkdApi.getSocialApi().requestSocialMessageDetail(socialType(videoType), objectId(video, videoType), content,
                null, null, null, source, inputType, inputContent, voiceUrl);
    }

    /** Likes the comment at position, or takes the member's like back; the row shows the new state at once. */
    public void likeComment(int position) {
        CommentItemModel item = getComment(position);
        if (item == null || video == null) {
            return;
        }
        // hasLike 1 flips to an unlike, and any other value flips to a like; the shared row shows
        // the change at once.
        boolean like = item.getHasLike() != 1;
        toggleLike(item, like);
        EMRequest request = QkdApi.getSocialApi().requestBySocialTypeFields(socialType(videoType), objectId(video, videoType), item.getId(),
                like ? "add" : "del", source);
        // Kept by request id so the type-6 answer can find the row again.
        likeRequests.put(request.requestId, item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialEvent(SocialEvent event) {
        ICommentView view = viewReference.get();
        if (view == null) {
            return;
        }
        switch (event.type) {
            case 3:
                if (listRequest == null || listRequest.requestId != event.requestId) {
                    return;
                }
                listRequest = null;
                onCommentsLoaded(view, event);
                break;
            // Type 5 is also handled by the reply presenter, and the requestId check keeps each
            // send's answer with its own request.
            case 5:
                if (sendRequest == null || sendRequest.requestId != event.requestId) {
                    return;
                }
                sendRequest = null;
                onCommentSent(view, event);
                break;
            case 6: {
                CommentItemModel item = likeRequests.remove(event.requestId);
                Response response = (Response) event.data;
                // Only a failure flips the row back and shows a text. On success the row already
                // holds its new state.
                if (item != null && (response == null || !response.success())) {
                    toggleLike(item, item.getHasLike() != 1);
                    view.showCommentText(failText(event, "点赞失败"));
                }
                break;
            }
            default:
                break;
        }
    }

    private void onCommentsLoaded(ICommentView view, SocialEvent event) {
        CommentListResponse response = (CommentListResponse) event.data;
        if (response == null || !response.success() || response.getData() == null) {
            view.showCommentError(failText(event, "加载失败"));
            return;
        }
        List<CommentItemModel> items = response.getData().getItems();
        // loaded is the page this answer is for; page only advances when rows arrive.
        int loaded = page + 1;
        if (loaded == 1) {
            comments.clear();
        }
        // An empty page leaves page unchanged, so the same page number is asked for next time. The
        // view still gets the list and the page number.
        if (items == null || items.isEmpty()) {
            view.showCommentsAt(comments, loaded);
            return;
        }
        page = loaded;
        comments.addAll(items);
        // Only a first page with a target comment goes to showCommentsWith. Every other page uses
        // showCommentsPage, whose boolean is true for the first page.
        if (loaded == 1 && !TextUtils.isEmpty(commentId)) {
            view.showCommentsWith(comments, commentId);
        } else {
            view.showCommentsPage(comments, loaded == 1, loaded);
        }
    }

    private void onCommentSent(ICommentView view, SocialEvent event) {
        SendCommentResponse response = (SendCommentResponse) event.data;
        if (response == null || !response.success()) {
            // The view gets the event code as text along with the failure text.
            view.showCommentPair(String.valueOf(event.code), failText(event, "评论失败"));
            return;
        }
        CommentInfo info = response.getData();
        if (info == null) {
            return;
        }
        // A forbidden comment is not published: the view tells the member why.
        if (info.getForbidden() != 0) {
            view.showCommentResponse(response);
            return;
        }
        // A top-level row, so it has no ref comment id.
        view.addComment(sentComment(info, sendingContent, null));
        // For videoType 2 (small video), the new comment is also posted on the EventBus with the
        // small-video from code and -1.
        if (videoType == 2) {
            EventBus.getDefault().post(new CommentAddEvent(FROM_SMALL_VIDEO, -1));
        }
    }

    @Override
    public void onDestroy() {
        likeRequests.clear();
        super.onDestroy();
    }

    static SocialType socialType(int videoType) {
        // Only type 4 (image post) maps to IMAGES; every other value is VIDEO.
        return videoType == 4 ? SocialType.IMAGES : SocialType.VIDEO;
    }

    /** An image post is known by its post (social) id, anything else by its id. */
    static String objectId(VideoItemModel video, int videoType) {
        // An image post with no social id falls back to getId().
        return videoType == 4 && !TextUtils.isEmpty(video.getSocialId()) ? video.getSocialId() : video.getId();
    }

    static String failText(SocialEvent event, String fallback) {
        // The server's message wins when it is non-empty; otherwise the caller's fallback text is
        // used.
        return TextUtils.isEmpty(event.msg) ? fallback : event.msg;
    }

    static void toggleLike(CommentItemModel item, boolean like) {
        int count = 0;
        try {
            // A null or non-numeric count falls through to 0.
            count = Integer.parseInt(item.getLikeNum());
        } catch (NumberFormatException e) {
            // an empty count is 0
        }
        item.setHasLike(like ? 1 : 0);
        // The count moves by one and is clamped at zero: "5" liked becomes "6", and "0" unliked
        // stays "0".
        item.setLikeNum(String.valueOf(Math.max(0, count + (like ? 1 : -1))));
    }

    /** The row of a comment the server has just accepted, written by the signed-in member. */
    static CommentItemModel sentComment(CommentInfo info, String content, String refCommentId) {
        // Fields come from the server's info first. When a user is signed in, their id, nickname
        // and avatar then overwrite the author.
        CommentItemModel model = new CommentItemModel().turnCommentMOdel(info);
        UserModel user = AccountUtil.getInstance().getUser();
        if (user != null) {
            model.setMemberId(user.getMemberId());
            model.setNickname(user.getNickname());
            model.setAvatar(user.getAvatar());
        }
        // The content comes from the text kept at send time, not from info. Both counts start at
        // "0", and the time is the device clock in milliseconds.
        model.setContent(content);
        model.setLikeNum("0");
        model.setReplyNum("0");
        model.setRefCommentId(refCommentId);
        model.setCreateTime(System.currentTimeMillis());
        return model;
    }
}
