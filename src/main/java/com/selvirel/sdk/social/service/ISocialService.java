/*
 * Retrofit declarations for the client's social, chat, video-interaction and comment HTTP calls; a
 * Retrofit instance generates the implementation. Each method returns an unsent Call that runs
 * only on execute() or enqueue() and can run once unless cloned. Every path starts with
 * {endpoint}, filled from the first argument with encoded=true so slashes in it stay unescaped and
 * the caller chooses the service prefix. Parameters go in the query string through @QueryMap, or
 * in a form body through @FieldMap on @FormUrlEncoded methods, and the declared response type
 * receives the converted body.
 */
package com.selvirel.sdk.social.service;

import com.selvirel.sdk.Response;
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
import com.selvirel.sdk.social.model.SocialAuthorInfoResponse;
import com.selvirel.sdk.social.model.SocialKeyResponse;
import com.selvirel.sdk.social.model.SocialLimitImgResponse;
import com.selvirel.sdk.social.model.SpeechResponse;
import com.selvirel.sdk.social.model.SpeechTokenResponse;
import com.selvirel.sdk.social.model.UnlikeResponse;
import com.selvirel.sdk.video.model.CommentListResponse;
import com.selvirel.sdk.video.model.SendCommentResponse;
import com.selvirel.sdk.video.model.UploadVoiceResponse;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ISocialService {

    /**
     * The three online-list calls differ only in path (onlinelist, onlinetab, onlinetablive) and
     * all parse into OnlineListResponse.
     */
    @GET("{endpoint}/socext/onlinelist")
    Call<OnlineListResponse> getOnlineList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socext/onlinetab")
    Call<OnlineListResponse> getOnlineTab(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socext/onlinetablive")
    Call<OnlineListResponse> getOnlineTabLive(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socplat/info")
    Call<SocialAuthorInfoResponse> getSocialAuthorInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * A GET despite its action name, so all follow parameters travel in the URL.
     */
    @GET("{endpoint}/socext/follow")
    Call<Response> follow(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/taskcenter/completeWatchTask")
    Call<Response> completeWatchTask(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socext/facelist")
    Call<FaceListModel> getFaceList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socplat/detail")
    Call<DetailModel> getDetail(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Balance, watch-task query and invite binding all parse into SocialKeyResponse, so a field
     * added there shows up in all three results.
     */
    @GET("{endpoint}/chat/balance")
    Call<SocialKeyResponse> getChatBalance(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/taskcenter/queryWatchTask")
    Call<SocialKeyResponse> queryWatchTask(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/taskcenter/bindInviter")
    Call<SocialKeyResponse> bindInviter(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Snapshot status and snapshot fetch share SocialLimitImgResponse; the caller tells the
     * results apart only by which call it made.
     */
    @GET("{endpoint}/chat/getSnapshotStatus")
    Call<SocialLimitImgResponse> getSnapshotStatus(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/chat/getSnapshot")
    Call<SocialLimitImgResponse> getSnapshot(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/chat/getQuickReply")
    Call<GetQuickMsgResponse> getQuickReply(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * The body comes back as a raw String, which requires the Retrofit instance to have a
     * converter that can produce String.
     */
    @GET("{endpoint}/chat/getVideoDetail")
    Call<String> getChatVideoDetail(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/video/getDislike")
    Call<GetUnlikeReasonResponse> getDislikeReasons(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{endpoint}/chat/getSuggestReply")
    Call<ChatSuggestReplyResponse> getSuggestReply(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, Object> data);

    @FormUrlEncoded
    @POST("{endpoint}/socrecommend/getUserList")
    Call<LikeUserListResponse> getLikeUserList(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, Object> data);

    @FormUrlEncoded
    @POST("{endpoint}/socrecommend/getUserDocs")
    Call<LikeUserVideosResponse> getLikeUserVideos(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, Object> data);

    @FormUrlEncoded
    @POST("{endpoint}/soclike/like")
    Call<Response> likeUser(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, Object> data);

    /**
     * Same form-body pattern, but the result is a MatchUserResponse whose Target wraps the matched
     * user.
     */
    @FormUrlEncoded
    @POST("{endpoint}/soclike/match")
    Call<MatchUserResponse> matchUser(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, Object> data);

    /**
     * The map is named params, but since the method is form-encoded it is still sent in the body.
     */
    @FormUrlEncoded
    @POST("{endpoint}/report/complain")
    Call<Response> complain(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, Object> params);

    /**
     * Video thumbs and cancel are POSTs with query parameters, while their social counterparts
     * addSocialThumbs and cancelSocialThumbs are GETs; swapping the pairs changes the HTTP method
     * the server sees.
     */
    @POST("{endpoint}/video/addThumbs")
    Call<Response> addVideoThumbs(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Caller headers come from headerMap, and requestBody is sent as the raw body with the content
     * type of its own MediaType; query parameters still go in the URL.
     */
    @POST("{endpoint}/stream/v1/asr")
    Call<SpeechResponse> recognizeSpeech(@Path(value = "endpoint", encoded = true) String endpoint, @HeaderMap Map<String, String> headerMap, @QueryMap Map<String, Object> params, @Body RequestBody requestBody);

    @Multipart
    @POST("{endpoint}/upload/voice")
    Call<UploadVoiceResponse> uploadVoice(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> query, @Part MultipartBody.Part fileParam);

    @POST("{endpoint}/video/cancelThumbs")
    Call<Response> cancelVideoThumbs(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socext/addThumbs")
    Call<Response> addSocialThumbs(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socext/cancelThumbs")
    Call<Response> cancelSocialThumbs(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * The only call here that parses into UnlikeResponse.
     */
    @POST("{endpoint}/video/unlike")
    Call<UnlikeResponse> unlikeVideo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/video/favorite")
    Call<Response> favoriteVideo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/video/cancelFavorite")
    Call<Response> cancelFavoriteVideo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Favorite videos parse into the same VideoListResponse as the socplat list calls further
     * down.
     */
    @GET("{endpoint}/video/favoriteList")
    Call<VideoListResponse> getFavoriteVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Video comments use comment/ paths and social comments use socext/ paths, but both parse into
     * CommentListResponse and SendCommentResponse; the like calls are GETs while the adds are
     * POSTs with query parameters.
     */
    @GET("{endpoint}/comment/getList")
    Call<CommentListResponse> getCommentList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/comment/getReply")
    Call<CommentListResponse> getCommentReplies(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/comment/like")
    Call<Response> likeComment(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/comment/add")
    Call<SendCommentResponse> addComment(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/voice/getToken")
    Call<SpeechTokenResponse> getSpeechToken(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * The five socplat list calls differ only in path (plat, followList, list, videoList,
     * platVideo) and all return VideoListResponse.
     */
    @GET("{endpoint}/socplat/plat")
    Call<VideoListResponse> getPlatVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socplat/followList")
    Call<VideoListResponse> getFollowVideos(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socplat/list")
    Call<VideoListResponse> getPlatList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socplat/videoList")
    Call<VideoListResponse> getPlatVideoList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socplat/platVideo")
    Call<VideoListResponse> getPlatVideo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socext/comlist")
    Call<CommentListResponse> getSocialCommentList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socext/getReply")
    Call<CommentListResponse> getSocialCommentReplies(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/socext/like")
    Call<Response> likeSocial(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/socext/comadd")
    Call<SendCommentResponse> addSocialComment(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Posts to comment/freeadd and returns the same SendCommentResponse as addComment.
     */
    @POST("{endpoint}/comment/freeadd")
    Call<SendCommentResponse> addFreeComment(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * The chat calls mix methods: guide and info are GETs, while sendMsg is a POST whose message
     * parameters ride in the query string rather than a body, so message size is bounded by URL
     * length.
     */
    @GET("{endpoint}/chat/guide")
    Call<GetPresetMsgResponse> getPresetMessages(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/chat/sendMsg")
    Call<SendMsgResponse> sendChatMsg(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/chat/info")
    Call<GetThreadUserInfoResponse> getThreadUserInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

}
