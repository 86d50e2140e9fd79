/*
 * Turns each social and video endpoint of SocialService into an asynchronous request: the method
 * returns an EMRequest handle at once, and the result arrives later through BaseApi's
 * postResponse, postFailure or postError calls, keyed by the handle's requestId and a numeric
 * request code. Every request method ends in the same steps: create the EMRequest, build the
 * Retrofit Call, enqueue it with an anonymous Callback, and return request.bindCall(call). Each
 * method reports success and failure under one code, but some codes are shared between methods and
 * two methods pick their code at runtime. Several methods pass an extra value through to the
 * posted result. One endpoint returns raw text and is parsed by hand.
 */
package com.selvirel.sdk.social.api;

import android.text.TextUtils;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.SocialType;
import com.selvirel.sdk.social.model.ChatSuggestReplyResponse;
import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.social.model.FaceListModel;
import com.selvirel.sdk.social.model.GetPresetMsgResponse;
import com.selvirel.sdk.social.model.GetQuickMsgResponse;
import com.selvirel.sdk.social.model.GetThreadUserInfoResponse;
import com.selvirel.sdk.social.model.GetUnlikeReasonResponse;
import com.selvirel.sdk.social.model.LikeUserListResponse;
import com.selvirel.sdk.social.model.LikeUserVideosResponse;
import com.selvirel.sdk.social.model.MatchUserResponse;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.social.model.SendMsgResponse;
import com.selvirel.sdk.social.model.SendQuickMsgResponseData;
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.social.model.SocialKeyResponse;
import com.selvirel.sdk.social.model.SocialLimitImgResponse;
import com.selvirel.sdk.social.model.SpeechResponse;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.social.model.UnlikeResponse;
import com.selvirel.sdk.social.service.SocialService;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.UploadVoiceResponse;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements ISocialApi on top of BaseApi, which supplies the post* calls used by every callback
 * and asks createNetworkEvent for the event object those posts use.
 */
public class SocialApiImpl extends BaseApi implements ISocialApi {
    /**
     * BaseApi calls this hook, and it hands back whatever createSocialEvent builds. A subclass
     * that needs a different SocialEvent overrides createSocialEvent rather than this method.
     */
    @Override
    protected BaseNetworkEvent createNetworkEvent() {
        return createSocialEvent();
    }

    /**
     * Sends SocialService.like for the given social type and friend and reports the outcome under
     * code 22. The handle is created before the call so that its requestId can be captured by the
     * callback and tie the async result back to this request.
     */
    @Override
    public EMRequest requestBySocialType(SocialType socialType, String friendId) {
        EMRequest request = new EMRequest();
        Call<Response> call = SocialService.like(socialType, friendId);
        // enqueue runs the call off the calling thread, so the method returns before either
        // callback fires. Retrofit's body() is null for non-2xx statuses, so an HTTP error status
        // still goes through onResponse, and onFailure only runs on transport or conversion
        // errors.
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Passes the decoded body, which may be null, together with code 22, so a consumer
                // can tell a like result from the other codes.
                postResponse(request.requestId, 22, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 22);
            }
        });
        // Returns what bindCall gives back for this call, which is the value the caller keeps to
        // identify or manage the request.
        return request.bindCall(call);
    }

    /**
     * Mirrors requestBySocialType with SocialService.unlike and reports under code 23 rather than
     * 22, so like and unlike results stay apart even though both carry a plain Response.
     */
    @Override
    public EMRequest requestSecondaryBySocialType(SocialType socialType, String friendId) {
        EMRequest request = new EMRequest();
        Call<Response> call = SocialService.unlike(socialType, friendId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postResponse(request.requestId, 23, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 23);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Forwards all five strings unchanged to SocialService.reportDislike and reports the
     * UnlikeResponse under code 24. The method does no validation, so null or empty values go to
     * the service as given.
     */
    @Override
    public EMRequest requestByFiveTexts(String provider, String mode, String openId, String nickName, String avatarUrl) {
        EMRequest request = new EMRequest();
        Call<UnlikeResponse> call = SocialService.reportDislike(provider, mode, openId, nickName, avatarUrl);
        call.enqueue(new Callback<UnlikeResponse>() {
            @Override
            public void onResponse(Call<UnlikeResponse> call, retrofit2.Response<UnlikeResponse> response) {
                postResponse(request.requestId, 24, response.body());
            }

            @Override
            public void onFailure(Call<UnlikeResponse> call, Throwable t) {
                postFailure(request.requestId, 24);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Sends the three profile strings to SocialService.collectVideo and reports under code 25. The
     * paired removal is requestByTexts, which uses code 26.
     */
    @Override
    public EMRequest requestByThreeTexts(String openId, String nickName, String avatarUrl) {
        EMRequest request = new EMRequest();
        Call<Response> call = SocialService.collectVideo(openId, nickName, avatarUrl);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postResponse(request.requestId, 25, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 25);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Calls SocialService.uncollectVideo with the id and the social type as a string, and reports
     * under code 26, next to code 25 for collecting.
     */
    @Override
    public EMRequest requestByTexts(String openId, String socialType) {
        EMRequest request = new EMRequest();
        Call<Response> call = SocialService.uncollectVideo(openId, socialType);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postResponse(request.requestId, 26, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 26);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches a page of comments for a message using both a page number and an opaque pageInfo
     * cursor, and reports the CommentListResponse under code 3. Replies use the same response type
     * but code 4, so the code is what tells the two lists apart.
     */
    @Override
    public EMRequest requestBySocialTypeAndPage(SocialType socialType, String msgId, int page, String pageInfo) {
        EMRequest request = new EMRequest();
        Call<CommentListResponse> call = SocialService.getComments(socialType, msgId, page, pageInfo);
        call.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, retrofit2.Response<CommentListResponse> response) {
                postResponse(request.requestId, 3, response.body());
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                postFailure(request.requestId, 3);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches replies under a message using a pageInfo cursor plus a count. The argument order
     * differs from requestBySocialTypeAndPage (cursor before count), so swapping the calls also
     * means reordering the arguments.
     */
    @Override
    public EMRequest requestBySocialTypeAndCount(SocialType socialType, String msgId, String pageInfo, int count) {
        EMRequest request = new EMRequest();
        Call<CommentListResponse> call = SocialService.getReplies(socialType, msgId, pageInfo, count);
        call.enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, retrofit2.Response<CommentListResponse> response) {
                postResponse(request.requestId, 4, response.body());
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                postFailure(request.requestId, 4);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Sends SocialService.likeComment with the message, user and open ids and the thumbType
     * string, and reports under code 6. Whether the call adds or removes a like depends only on
     * thumbType, which is passed through unchanged.
     */
    @Override
    public EMRequest requestBySocialTypeFields(SocialType socialType, String msgId, String userId, String openId, String thumbType) {
        EMRequest request = new EMRequest();
        Call<Response> call = SocialService.likeComment(socialType, msgId, userId, openId, thumbType);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postResponse(request.requestId, 6, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 6);
            }
        });
        return request.bindCall(call);
    }

    /**
     * A shorter form of requestSocialMessageDetail that fills videoTime with 0 and videoId with
     * null. Both forms post under code 5, so callers of either overload handle the same result
     * code.
     */
    @Override
    public EMRequest requestSocialMessage(SocialType socialType, String text, String resources, String pageName, String board, String boardKey, String targetId, int targetType) {
        return requestSocialMessageDetail(socialType, text, resources, pageName, board, boardKey, targetId, targetType, 0, null);
    }

    /**
     * Sends a comment with text, resources, the page and board context, the target and an optional
     * video position, and reports the SendCommentResponse under code 5. The overload above reaches
     * this method with videoTime 0 and videoId null.
     */
    @Override
    public EMRequest requestSocialMessageDetail(SocialType socialType, String text, String resources, String pageName, String board, String boardKey, String targetId, int targetType, int videoTime, String videoId) {
        EMRequest request = new EMRequest();
        Call<SendCommentResponse> call = SocialService.sendComment(socialType, text, resources, pageName, board, boardKey, targetId, targetType, videoTime, videoId);
        call.enqueue(new Callback<SendCommentResponse>() {
            @Override
            public void onResponse(Call<SendCommentResponse> call, retrofit2.Response<SendCommentResponse> response) {
                postResponse(request.requestId, 5, response.body());
            }

            @Override
            public void onFailure(Call<SendCommentResponse> call, Throwable t) {
                postFailure(request.requestId, 5);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Uploads the voice file at voicePath and reports under code 32. bizFrom is not sent to the
     * service and is only attached as the extra on success; a failure posts code 32 without it.
     */
    @Override
    public EMRequest requestByIntAndText(int bizFrom, String voicePath) {
        EMRequest request = new EMRequest();
        Call<UploadVoiceResponse> call = SocialService.uploadVoice(voicePath);
        call.enqueue(new Callback<UploadVoiceResponse>() {
            @Override
            public void onResponse(Call<UploadVoiceResponse> call, retrofit2.Response<UploadVoiceResponse> response) {
                // The extra bizFrom travels with the result, so a handler can route the uploaded
                // voice to the context that requested it without keeping its own map from
                // requestId.
                postResponseWithExtra(request.requestId, 32, response.body(), bizFrom);
            }

            @Override
            public void onFailure(Call<UploadVoiceResponse> call, Throwable t) {
                postFailure(request.requestId, 32);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Sends a comment on a business item identified by bizId and bizType and reports under code
     * 31. The result type is the same SendCommentResponse as requestSocialMessageDetail, which
     * uses code 5, so the code decides which handler receives it.
     */
    @Override
    public EMRequest requestByTextsAndInt(String bizId, String text, int bizType) {
        EMRequest request = new EMRequest();
        Call<SendCommentResponse> call = SocialService.sendVideoComment(bizId, text, bizType);
        call.enqueue(new Callback<SendCommentResponse>() {
            @Override
            public void onResponse(Call<SendCommentResponse> call, retrofit2.Response<SendCommentResponse> response) {
                postResponse(request.requestId, 31, response.body());
            }

            @Override
            public void onFailure(Call<SendCommentResponse> call, Throwable t) {
                postFailure(request.requestId, 31);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Sends the audio name and path, the reference text and the business id and type to
     * SocialService.recognizeSpeech, and reports the SpeechResponse under code 27.
     */
    @Override
    public EMRequest requestByFourTextsInt(String bizId, String audioName, String audioPath, String text, int bizType) {
        EMRequest request = new EMRequest();
        Call<SpeechResponse> call = SocialService.recognizeSpeech(bizId, audioName, audioPath, text, bizType);
        call.enqueue(new Callback<SpeechResponse>() {
            @Override
            public void onResponse(Call<SpeechResponse> call, retrofit2.Response<SpeechResponse> response) {
                postResponse(request.requestId, 27, response.body());
            }

            @Override
            public void onFailure(Call<SpeechResponse> call, Throwable t) {
                postFailure(request.requestId, 27);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Takes no arguments and fetches a speech token, reported under code 28, next to code 27 for
     * recognition.
     */
    @Override
    public EMRequest requestSecondary() {
        EMRequest request = new EMRequest();
        Call<SpeechTokenResponse> call = SocialService.getSpeechToken();
        call.enqueue(new Callback<SpeechTokenResponse>() {
            @Override
            public void onResponse(Call<SpeechTokenResponse> call, retrofit2.Response<SpeechTokenResponse> response) {
                postResponse(request.requestId, 28, response.body());
            }

            @Override
            public void onFailure(Call<SpeechTokenResponse> call, Throwable t) {
                postFailure(request.requestId, 28);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Loads the video list for an author with position and a lastId cursor and reports under code
     * 200. requestByIdTexts also posts code 200 with the same response type, so a handler can only
     * tell the two apart by requestId.
     */
    @Override
    public EMRequest requestByIdAndTexts(int bizFrom, int position, String openId, String lastId) {
        EMRequest request = new EMRequest();
        Call<VideoListResponse> call = SocialService.getVideoListByAuthor(bizFrom, position, openId, lastId);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                postResponse(request.requestId, 200, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                postFailure(request.requestId, 200);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Loads the video list for bizFrom, position and openId without a cursor and reports under its
     * own code 219.
     */
    @Override
    public EMRequest requestByIdAndText(int bizFrom, int position, String openId) {
        EMRequest request = new EMRequest();
        Call<VideoListResponse> call = SocialService.getVideoList(bizFrom, position, openId);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                postResponse(request.requestId, 219, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                postFailure(request.requestId, 219);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Loads videos filtered by type for openId and friendOpenId at a position. It reports under
     * code 200, the same code requestByIdAndTexts uses.
     */
    @Override
    public EMRequest requestByIdTexts(int bizFrom, int type, String openId, String friendOpenId, int position) {
        EMRequest request = new EMRequest();
        Call<VideoListResponse> call = SocialService.getVideoListByType(bizFrom, type, openId, friendOpenId, position);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                postResponse(request.requestId, 200, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                postFailure(request.requestId, 200);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Same parameters as requestByIdAndTexts but calls SocialService.getAuthorVideoList and
     * reports under code 217. Confusing the two changes both the endpoint and the code that
     * handlers see (200 and 217).
     */
    @Override
    public EMRequest requestSecondaryByIdTexts(int bizFrom, int position, String openId, String lastId) {
        EMRequest request = new EMRequest();
        Call<VideoListResponse> call = SocialService.getAuthorVideoList(bizFrom, position, openId, lastId);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                postResponse(request.requestId, 217, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                postFailure(request.requestId, 217);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches preset messages for a friend, passing the long timeOffset as given, and reports
     * under code 34.
     */
    @Override
    public EMRequest requestByTextAndLong(String friendOpenId, long timeOffset) {
        EMRequest request = new EMRequest();
        Call<GetPresetMsgResponse> call = SocialService.getPresetMessages(friendOpenId, timeOffset);
        call.enqueue(new Callback<GetPresetMsgResponse>() {
            @Override
            public void onResponse(Call<GetPresetMsgResponse> call, retrofit2.Response<GetPresetMsgResponse> response) {
                postResponse(request.requestId, 34, response.body());
            }

            @Override
            public void onFailure(Call<GetPresetMsgResponse> call, Throwable t) {
                postFailure(request.requestId, 34);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Sends a chat message that may carry text, an image url, a voice url with its duration, or be
     * marked as preset, and reports under code 35. The voice duration is a string, and all fields
     * are forwarded without checks.
     */
    @Override
    public EMRequest requestSendMessage(String messageId, String text, String imgUrl, String voiceUrl, String voiceTime, String targetId, int targetType, boolean isPreset) {
        EMRequest request = new EMRequest();
        Call<SendMsgResponse> call = SocialService.sendMessage(messageId, text, imgUrl, voiceUrl, voiceTime, targetId, targetType, isPreset);
        call.enqueue(new Callback<SendMsgResponse>() {
            @Override
            public void onResponse(Call<SendMsgResponse> call, retrofit2.Response<SendMsgResponse> response) {
                // The sent text comes back as the extra on success and on failure, so the handler
                // can see which text the result belongs to.
                postResponseWithExtra(request.requestId, 35, response.body(), text);
            }

            @Override
            public void onFailure(Call<SendMsgResponse> call, Throwable t) {
                postFailureWithExtra(request.requestId, 35, (Object) text);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches thread user info for openId and returns the caller's item unchanged as the extra
     * with both outcomes under code 36. The item is copied into a local that the anonymous
     * callback captures; the callback never reads or changes it.
     */
    @Override
    public EMRequest requestByTextAndObject(String openId, Object item) {
        Object obj = item;
        EMRequest request = new EMRequest();
        Call<GetThreadUserInfoResponse> call = SocialService.getThreadUserInfo(openId);
        call.enqueue(new Callback<GetThreadUserInfoResponse>() {
            @Override
            public void onResponse(Call<GetThreadUserInfoResponse> call, retrofit2.Response<GetThreadUserInfoResponse> response) {
                postResponseWithExtra(request.requestId, 36, response.body(), obj);
            }

            @Override
            public void onFailure(Call<GetThreadUserInfoResponse> call, Throwable t) {
                postFailureWithExtra(request.requestId, 36, obj);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches the online list with no parameters and reports under code 204. The same
     * OnlineListResponse also comes back from requestSecondaryByIds (205) and requestSenary (218),
     * so each list source is told apart by its code.
     */
    @Override
    public EMRequest requestTertiary() {
        EMRequest request = new EMRequest();
        Call<OnlineListResponse> call = SocialService.getOnlineList();
        call.enqueue(new Callback<OnlineListResponse>() {
            @Override
            public void onResponse(Call<OnlineListResponse> call, retrofit2.Response<OnlineListResponse> response) {
                postResponse(request.requestId, 204, response.body());
            }

            @Override
            public void onFailure(Call<OnlineListResponse> call, Throwable t) {
                postFailure(request.requestId, 204);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches author info for bizId and openId and reports the SocialAuthorInfoResponse under code
     * 201.
     */
    @Override
    public EMRequest requestSecondaryByTexts(String bizId, String openId) {
        EMRequest request = new EMRequest();
        Call<SocialAuthorInfoResponse> call = SocialService.getAuthorInfo(bizId, openId);
        call.enqueue(new Callback<SocialAuthorInfoResponse>() {
            @Override
            public void onResponse(Call<SocialAuthorInfoResponse> call, retrofit2.Response<SocialAuthorInfoResponse> response) {
                postResponse(request.requestId, 201, response.body());
            }

            @Override
            public void onFailure(Call<SocialAuthorInfoResponse> call, Throwable t) {
                postFailure(request.requestId, 201);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Sends an author action and picks the code from it: an exact, case-sensitive match with "add"
     * gives 202, and any other value, including null, "Add" or "", gives 203. For example action
     * "add" posts 202 and action "remove" posts 203. The action itself goes to the service
     * unchanged.
     */
    @Override
    public EMRequest requestTertiaryByTexts(String bizId, String action) {
        EMRequest request = new EMRequest();
        int requestCode;
        // TextUtils.equals accepts null on either side, so a null action goes to the else branch
        // instead of throwing.
        if (TextUtils.equals(action, "add")) {
            requestCode = 202;
        } else {
            requestCode = 203;
        }
        Call<Response> call = SocialService.setAuthorAct(bizId, action);
        // Both callbacks post with i, so the success and the failure of one request always share
        // the code chosen above.
        final int i = requestCode;
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postResponse(request.requestId, i, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, i);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches a page of the online list by bizFrom, position and openId and reports under code
     * 205, separate from the parameterless list's 204.
     */
    @Override
    public EMRequest requestSecondaryByIds(int bizFrom, int position, String openId) {
        EMRequest request = new EMRequest();
        Call<OnlineListResponse> call = SocialService.getOnlinePage(bizFrom, position, openId);
        call.enqueue(new Callback<OnlineListResponse>() {
            @Override
            public void onResponse(Call<OnlineListResponse> call, retrofit2.Response<OnlineListResponse> response) {
                postResponse(request.requestId, 205, response.body());
            }

            @Override
            public void onFailure(Call<OnlineListResponse> call, Throwable t) {
                postFailure(request.requestId, 205);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches the face list and picks the code from pageNum: a value above zero gives 300 and zero
     * or a negative value gives 301. For example pageNum 2 posts 300 and pageNum 0 posts 301. The
     * code is fixed before the call is enqueued, and pageNum is still sent unchanged.
     */
    @Override
    public EMRequest requestByIdRange(int showStyle, int pageNum, int from, int bizType) {
        EMRequest request = new EMRequest();
        final int i = pageNum > 0 ? 300 : 301;
        Call<FaceListModel> call = SocialService.getFaceList(showStyle, pageNum, from, bizType);
        call.enqueue(new Callback<FaceListModel>() {
            @Override
            public void onResponse(Call<FaceListModel> call, retrofit2.Response<FaceListModel> response) {
                postResponse(request.requestId, i, response.body());
            }

            @Override
            public void onFailure(Call<FaceListModel> call, Throwable t) {
                postFailure(request.requestId, i);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches a profile detail for the ids string and reports the DetailModel under code 302. The
     * ids are passed as one string, with no splitting here.
     */
    @Override
    public EMRequest requestSecondaryByText(String ids) {
        EMRequest request = new EMRequest();
        Call<DetailModel> call = SocialService.getProfileDetail(ids);
        call.enqueue(new Callback<DetailModel>() {
            @Override
            public void onResponse(Call<DetailModel> call, retrofit2.Response<DetailModel> response) {
                postResponse(request.requestId, 302, response.body());
            }

            @Override
            public void onFailure(Call<DetailModel> call, Throwable t) {
                postFailure(request.requestId, 302);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Asks the service to delete the thread for openId and reports the plain Response under code
     * 208.
     */
    @Override
    public EMRequest requestByText(String openId) {
        EMRequest request = new EMRequest();
        Call<Response> call = SocialService.deleteThread(openId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postResponse(request.requestId, 208, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 208);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches a key with no parameters and reports under code 209. requestQuinary and
     * requestTertiaryByText return the same SocialKeyResponse under 211 and 210, so the response
     * type alone does not identify the source.
     */
    @Override
    public EMRequest requestQuaternary() {
        EMRequest request = new EMRequest();
        Call<SocialKeyResponse> call = SocialService.getSocialKey();
        call.enqueue(new Callback<SocialKeyResponse>() {
            @Override
            public void onResponse(Call<SocialKeyResponse> call, retrofit2.Response<SocialKeyResponse> response) {
                postResponse(request.requestId, 209, response.body());
            }

            @Override
            public void onFailure(Call<SocialKeyResponse> call, Throwable t) {
                postFailure(request.requestId, 209);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches a different key through SocialService.getImKey and reports under code 211, even
     * though the type matches requestQuaternary's 209.
     */
    @Override
    public EMRequest requestQuinary() {
        EMRequest request = new EMRequest();
        Call<SocialKeyResponse> call = SocialService.getImKey();
        call.enqueue(new Callback<SocialKeyResponse>() {
            @Override
            public void onResponse(Call<SocialKeyResponse> call, retrofit2.Response<SocialKeyResponse> response) {
                postResponse(request.requestId, 211, response.body());
            }

            @Override
            public void onFailure(Call<SocialKeyResponse> call, Throwable t) {
                postFailure(request.requestId, 211);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Sends the ids string to SocialService.bindInviteCode and reports under code 210. The result
     * is parsed as a SocialKeyResponse, like the key fetches.
     */
    @Override
    public EMRequest requestTertiaryByText(String ids) {
        EMRequest request = new EMRequest();
        Call<SocialKeyResponse> call = SocialService.bindInviteCode(ids);
        call.enqueue(new Callback<SocialKeyResponse>() {
            @Override
            public void onResponse(Call<SocialKeyResponse> call, retrofit2.Response<SocialKeyResponse> response) {
                postResponse(request.requestId, 210, response.body());
            }

            @Override
            public void onFailure(Call<SocialKeyResponse> call, Throwable t) {
                postFailure(request.requestId, 210);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches the limit image for an id and reports under code 212. requestByTextAndInt adds a
     * usage source and reports under 213.
     */
    @Override
    public EMRequest requestQuaternaryByText(String id) {
        EMRequest request = new EMRequest();
        Call<SocialLimitImgResponse> call = SocialService.getLimitImage(id);
        call.enqueue(new Callback<SocialLimitImgResponse>() {
            @Override
            public void onResponse(Call<SocialLimitImgResponse> call, retrofit2.Response<SocialLimitImgResponse> response) {
                postResponse(request.requestId, 212, response.body());
            }

            @Override
            public void onFailure(Call<SocialLimitImgResponse> call, Throwable t) {
                postFailure(request.requestId, 212);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Like requestQuaternaryByText but also sends from, and reports under code 213 so both
     * limit-image results can be handled separately.
     */
    @Override
    public EMRequest requestByTextAndInt(String id, int from) {
        EMRequest request = new EMRequest();
        Call<SocialLimitImgResponse> call = SocialService.getLimitImageByUse(id, from);
        call.enqueue(new Callback<SocialLimitImgResponse>() {
            @Override
            public void onResponse(Call<SocialLimitImgResponse> call, retrofit2.Response<SocialLimitImgResponse> response) {
                postResponse(request.requestId, 213, response.body());
            }

            @Override
            public void onFailure(Call<SocialLimitImgResponse> call, Throwable t) {
                postFailure(request.requestId, 213);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Requests quick messages for a target and reports the GetQuickMsgResponse under code 214. The
     * caller's SendQuickMsgResponseData is not sent; it is returned as the extra with both
     * outcomes so the handler gets it back together with the result.
     */
    @Override
    public EMRequest sendQuickMessage(String bizType, String targetUid, String imgUrl, String text, String targetType, SendQuickMsgResponseData data) {
        final SendQuickMsgResponseData sendQuickMsgResponseData = data;
        EMRequest request = new EMRequest();
        // The first argument is passed last to the service
        Call<GetQuickMsgResponse> call = SocialService.getQuickMessages(targetUid, imgUrl, text, targetType, bizType);
        call.enqueue(new Callback<GetQuickMsgResponse>() {
            @Override
            public void onResponse(Call<GetQuickMsgResponse> call, retrofit2.Response<GetQuickMsgResponse> response) {
                postResponseWithExtra(request.requestId, 214, response.body(), sendQuickMsgResponseData);
            }

            @Override
            public void onFailure(Call<GetQuickMsgResponse> call, Throwable t) {
                postFailureWithExtra(request.requestId, 214, sendQuickMsgResponseData);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches a video detail as raw text rather than a typed body, so that one response can be
     * read either as a video item or as a generic code and message. Everything reports under code
     * 216.
     */
    @Override
    public EMRequest requestQuinaryByText(String id) {
        EMRequest request = new EMRequest();
        Call<String> call = SocialService.getVideoDetailText(id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // Retrofit's body() is null when the status is not 2xx, so a null result also goes
                // through the parsing below.
                String result = response.body();
                // Parsing can fail in two ways, a null return or a thrown exception, and both lead
                // to the same fallback: read the text as a plain Response.
                try {
                    VideoItemResponse response_ = JsonUtil.fromJson(result, VideoItemResponse.class);
                    if (response_ != null) {
                        // The early return keeps a parsed video item from also reaching the
                        // fallback below, which would post a second result for the same requestId.
                        postResponse(request.requestId, 216, response_);
                        return;
                    }
                    // Not a video item: report the server's code and message instead
                    Response data2 = JsonUtil.fromJson(result, Response.class);
                    if (data2 == null) {
                        postFailure(request.requestId, 216);
                    } else {
                        // postError carries the server's code and message. The last argument is
                        // null because no extra goes with this result.
                        postError(request.requestId, 216, data2.getCode(), data2.getMessage(), null);
                    }
                } catch (Throwable th) {
                    Response data3 = JsonUtil.fromJson(result, Response.class);
                    if (data3 == null) {
                        postFailure(request.requestId, 216);
                    } else {
                        postError(request.requestId, 216, data3.getCode(), data3.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport or conversion failure never reaches the parsing above and posts only
                // code 216.
                postFailure(request.requestId, 216);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches the recent-online list with no parameters and reports under code 218, the third code
     * paired with OnlineListResponse.
     */
    @Override
    public EMRequest requestSenary() {
        EMRequest request = new EMRequest();
        Call<OnlineListResponse> call = SocialService.getRecentOnlineList();
        call.enqueue(new Callback<OnlineListResponse>() {
            @Override
            public void onResponse(Call<OnlineListResponse> call, retrofit2.Response<OnlineListResponse> response) {
                postResponse(request.requestId, 218, response.body());
            }

            @Override
            public void onFailure(Call<OnlineListResponse> call, Throwable t) {
                postFailure(request.requestId, 218);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches the dislike reasons for the pair openId and friendOpenId and reports under code 116.
     */
    @Override
    public EMRequest requestQuaternaryByTexts(String openId, String friendOpenId) {
        EMRequest request = new EMRequest();
        Call<GetUnlikeReasonResponse> call = SocialService.getUnlikeReasons(openId, friendOpenId);
        call.enqueue(new Callback<GetUnlikeReasonResponse>() {
            @Override
            public void onResponse(Call<GetUnlikeReasonResponse> call, retrofit2.Response<GetUnlikeReasonResponse> response) {
                postResponse(request.requestId, 116, response.body());
            }

            @Override
            public void onFailure(Call<GetUnlikeReasonResponse> call, Throwable t) {
                postFailure(request.requestId, 116);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Sends only prefix to SocialService.getChatSuggestReply. openId is not part of the request
     * and only comes back as the extra with both outcomes under code 307, so the handler knows
     * which chat the suggestions belong to.
     */
    @Override
    public EMRequest requestQuinaryByTexts(String openId, String prefix) {
        EMRequest request = new EMRequest();
        Call<ChatSuggestReplyResponse> call = SocialService.getChatSuggestReply(prefix);
        call.enqueue(new Callback<ChatSuggestReplyResponse>() {
            @Override
            public void onResponse(Call<ChatSuggestReplyResponse> call, retrofit2.Response<ChatSuggestReplyResponse> response) {
                postResponseWithExtra(request.requestId, 307, response.body(), openId);
            }

            @Override
            public void onFailure(Call<ChatSuggestReplyResponse> call, Throwable t) {
                postFailureWithExtra(request.requestId, 307, (Object) openId);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches one page of the liked-users list for a type and reports under code 310. The page
     * number is passed as given, with no bounds check.
     */
    @Override
    public EMRequest requestByIds(int type, int page) {
        EMRequest request = new EMRequest();
        Call<LikeUserListResponse> call = SocialService.getLikeUserList(type, page);
        call.enqueue(new Callback<LikeUserListResponse>() {
            @Override
            public void onResponse(Call<LikeUserListResponse> call, retrofit2.Response<LikeUserListResponse> response) {
                postResponse(request.requestId, 310, response.body());
            }

            @Override
            public void onFailure(Call<LikeUserListResponse> call, Throwable t) {
                postFailure(request.requestId, 310);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches one page of videos for authorOpenId filtered by type. The author id is both sent and
     * returned as the extra with both outcomes under code 311.
     */
    @Override
    public EMRequest requestByTextAndInts(String authorOpenId, int page, int type) {
        EMRequest request = new EMRequest();
        Call<LikeUserVideosResponse> call = SocialService.getLikeUserVideos(authorOpenId, page, type);
        call.enqueue(new Callback<LikeUserVideosResponse>() {
            @Override
            public void onResponse(Call<LikeUserVideosResponse> call, retrofit2.Response<LikeUserVideosResponse> response) {
                postResponseWithExtra(request.requestId, 311, response.body(), authorOpenId);
            }

            @Override
            public void onFailure(Call<LikeUserVideosResponse> call, Throwable t) {
                postFailureWithExtra(request.requestId, 311, (Object) authorOpenId);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Updates the status of friendOpenId for bizType with the hideAccuse flag and reports the
     * plain Response under code 312.
     */
    @Override
    public EMRequest requestByTextIntFlag(String friendOpenId, int bizType, boolean hideAccuse) {
        EMRequest request = new EMRequest();
        Call<Response> call = SocialService.updateTargetStatus(friendOpenId, bizType, hideAccuse);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postResponse(request.requestId, 312, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 312);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Asks for a matched user with no parameters and reports the MatchUserResponse under code 313.
     */
    @Override
    public EMRequest requestSeptenary() {
        EMRequest request = new EMRequest();
        Call<MatchUserResponse> call = SocialService.getMatchUser();
        call.enqueue(new Callback<MatchUserResponse>() {
            @Override
            public void onResponse(Call<MatchUserResponse> call, retrofit2.Response<MatchUserResponse> response) {
                postResponse(request.requestId, 313, response.body());
            }

            @Override
            public void onFailure(Call<MatchUserResponse> call, Throwable t) {
                postFailure(request.requestId, 313);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Fetches a page of collected videos with an explicit page size and reports under code 221.
     * Its VideoListResponse shares a type with the codes 200, 217 and 219 but not a code.
     */
    @Override
    public EMRequest requestCollectVideos(int page, int pageSize) {
        EMRequest request = new EMRequest();
        Call<VideoListResponse> call = SocialService.getCollectVideoList(page, pageSize);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                postResponse(request.requestId, 221, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                postFailure(request.requestId, 221);
            }
        });
        return request.bindCall(call);
    }

    /**
     * Sends the two material identifiers to SocialService.reportMessage and reports the plain
     * Response under code 314.
     */
    @Override
    public EMRequest requestSenaryByTexts(String material_oid, String material_aid) {
        EMRequest request = new EMRequest();
        Call<Response> call = SocialService.reportMessage(material_oid, material_aid);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postResponse(request.requestId, 314, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 314);
            }
        });
        return request.bindCall(call);
    }

    /**
     * The factory that createNetworkEvent returns from; it builds a new SocialEvent on each call.
     * Subclasses override this to supply their own event subtype.
     */
    protected SocialEvent createSocialEvent() {
        return new SocialEvent();
    }
}
