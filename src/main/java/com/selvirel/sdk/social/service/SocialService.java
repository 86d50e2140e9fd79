/*
 * Builds request parameters for social and video features: likes, comments, favorites, video
 * feeds, chat messages, online lists, keys, snapshots and speech recognition. Each public method
 * returns a Retrofit Call that has not run yet, and the caller must execute or enqueue it. Most
 * methods follow the same path: they start a map with createParams, add their own keys, replace
 * the map with the result of completeParams, and pass it to one shared ISocialService proxy along
 * with UrlConstants.baseUrl. Several methods also read the chat id from AccountUtil and flags from
 * AbTestManager each time they are called. uploadVoice and recognizeSpeech build their requests
 * differently.
 */
package com.selvirel.sdk.social.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.HttpConnector;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Every member is static. The class holds no per-instance state, only parameter-key constants and
 * the lazily created proxy, so any thread can call the builders without setting anything up first.
 */
public class SocialService extends BaseQkdHttpService {

    /**
     * Parameter keys used by the builders below. Some builders write the same keys as string
     * literals ("video_id", "last_id", "act", "input_type" and others), so renaming a constant
     * here does not change those requests.
     */
    private final static String IS_BROAD = "is_broad";
    private final static String CLIENT_MSG_ID = "client_msg_id";
    private final static String CONTENT = "content";
    private final static String FROM_UID = "from_uid";
    private final static String TO_UID = "to_uid";
    private final static String TYPE = "type";
    private final static String UIDS = "uids";
    private final static String LAST_TIME = "last_time";
    private final static String PACKAGE_ID = "package_id";
    private final static String CHAT_ID = "chat_id";
    private final static String IS_IM_KEY_ENABLE = "is_im_key_enable";
    private final static String IM_SEND_WITHOUT_LOGIN = "im_send_without_login";
    private final static String IM_SHOW_DISTANCE = "im_show_distance";
    private final static String REPORT_MSG_ID = "report_msg_id";
    private final static String REPORT_IDS = "report_ids";
    private final static String TARGET_ID = "target_id";
    private final static String TARGET_TYPE = "target_type";
    private final static String STATUS = "status";
    private final static String REPORT_ID = "report_id";
    private final static String REPORT_MSG = "report_msg";
    private final static String VIDEO_ID = "video_id";
    private final static String ALBUM_ID = "album_id";
    private final static String ENTITY_TYPE = "entity_type";
    private final static String FROM = "from";
    private final static String PV_ID = "pv_id";
    private final static String REASON = "reason";
    private final static String PAGE = "page";
    private final static String PAGE_SIZE = "page_size";
    private final static String LAST_ID = "last_id";
    private final static String CMT_ID_MIN = "cmt_id_min";
    private final static String COMMENT = "comment";
    private final static String COMMENT_ID = "comment_id";
    private final static String ACT = "act";
    private final static String REF_COMMENT_ID = "ref_comment_id";
    private final static String REF_MEMBER_ID = "ref_member_id";
    private final static String REPLIED_COMMENT_ID = "replied_comment_id";
    private final static String INPUT_TYPE = "input_type";
    private final static String INPUT_CONTENT = "input_content";
    private final static String VOICE_FILE = "voice_file";
    private final static String VOICE_URL = "voice_url";
    private final static String AUTHOR_ID = "author_id";
    private final static String KEY_USE = "key_use";
    private final static String PROFILE_ID = "profile_id";
    private final static String TID = "tid";
    private final static String INVITE_CODE = "invite_code";
    private final static String KEY = "key";

    /**
     * Initialization-on-demand holder. The proxy is created the first time service is read, and
     * JVM class initialization makes that happen once and thread-safely.
     * HttpConnector.InstanceHolder.retrofit must be usable at that moment.
     */
    private static class InstanceHolder {
        private static final ISocialService service = HttpConnector.InstanceHolder.retrofit.create(ISocialService.class);
    }

    /**
     * Only SocialType.IMAGES sends profile_id to addSocialThumbs. Every other type, and a null
     * type, fails the == test and takes the video branch with video_id.
     */
    public static Call<Response> like(SocialType type, String objectId) {
        Map<String, Object> params = createParams();
        if (type == SocialType.IMAGES) {
            params.put(PROFILE_ID, objectId);
            // The builder keeps the map that completeParams returns, not the original, so it must
            // stay the last change before the service call.
            params = completeParams(params);
            return InstanceHolder.service.addSocialThumbs(UrlConstants.baseUrl, params);
        } else {
            params.put(VIDEO_ID, objectId);
            params = completeParams(params);
            return InstanceHolder.service.addVideoThumbs(UrlConstants.baseUrl, params);
        }
    }

    /**
     * Mirrors like: the same type test picks both the key and the cancel endpoint.
     */
    public static Call<Response> unlike(SocialType type, String objectId) {
        Map<String, Object> params = createParams();
        if (type == SocialType.IMAGES) {
            params.put(PROFILE_ID, objectId);
            params = completeParams(params);
            return InstanceHolder.service.cancelSocialThumbs(UrlConstants.baseUrl, params);
        } else {
            params.put(VIDEO_ID, objectId);
            params = completeParams(params);
            return InstanceHolder.service.cancelVideoThumbs(UrlConstants.baseUrl, params);
        }
    }

    /**
     * pv_id is sent only when objectId is non-empty. A null or empty reason or ids becomes "", so
     * reason and report_ids are always sent. videoId is put as given, even when it is null. The
     * from argument goes out under from unchanged.
     */
    public static Call<UnlikeResponse> reportDislike(String from, String objectId, String reason, String videoId, String ids) {
        Map<String, Object> params = createParams();
        params.put(FROM, from);
        if (!TextUtils.isEmpty(objectId)) {
            params.put(PV_ID, objectId);
        }
        params.put(REASON, TextUtils.isEmpty(reason) ? "" : reason);
        params.put("video_id", videoId);
        params.put("report_ids", TextUtils.isEmpty(ids) ? "" : ids);
        params = completeParams(params);
        return InstanceHolder.service.unlikeVideo(UrlConstants.baseUrl, params);
    }

    /**
     * entity_type comes from albumid alone. ("p1", "v9", null) sends video_id v9, album_id "" and
     * entity_type 1. ("p1", "", "a3") sends video_id "", album_id a3 and entity_type 2. pv_id is
     * added only when objectId is non-empty.
     */
    public static Call<Response> collectVideo(String  objectId, String  videoId, String  albumid) {
        Map<String, Object> params = createParams();
        if (!TextUtils.isEmpty(objectId)) {
            params.put(PV_ID, objectId);
        }
        params.put("video_id", TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put("album_id", TextUtils.isEmpty(albumid) ? "" : albumid);
        params.put("entity_type", TextUtils.isEmpty(albumid) ? 1 : 2);
        params = completeParams(params);
        return InstanceHolder.service.favoriteVideo(UrlConstants.baseUrl, params);
    }

    /**
     * Uses the same derivation as collectVideo but never sends pv_id. For example (null, "a3")
     * sends video_id "", album_id a3 and entity_type 2.
     */
    public static Call<Response> uncollectVideo(String videoId, String albumid) {
        Map<String, Object> params = createParams();
        params.put("video_id", TextUtils.isEmpty(videoId) ? "" : videoId);
        params.put("album_id", TextUtils.isEmpty(albumid) ? "" : albumid);
        params.put("entity_type", TextUtils.isEmpty(albumid) ? 1 : 2);
        params = completeParams(params);
        return InstanceHolder.service.cancelFavoriteVideo(UrlConstants.baseUrl, params);
    }

    /**
     * The member's collected videos, the newest collect first.
     */
    public static Call<VideoListResponse> getCollectVideoList(int page, int pageSize) {
        // Sends page and pageSize as given. The service does not check their range.
        Map<String, Object> params = createParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params = completeParams(params);
        return InstanceHolder.service.getFavoriteVideos(UrlConstants.baseUrl, params);
    }

    /**
     * type is tested twice. The first test chooses profile_id or video_id, and the second chooses
     * the social or video comment endpoint, so both tests must stay in step. cmt_id_min is put
     * even when commentId is null.
     */
    public static Call<CommentListResponse> getComments(SocialType type, String objectId, int page, String commentId) {
        Map<String, Object> params = createParams();
        if (type == SocialType.IMAGES) {
            params.put(PROFILE_ID, objectId);
        } else {
            params.put(VIDEO_ID, objectId);
        }
        params.put(PAGE, page);
        params.put(CMT_ID_MIN, commentId);

        params = completeParams(params);
        // The branch is taken after completeParams, so the endpoint choice cannot depend on
        // anything completeParams adds.
        if (type == SocialType.IMAGES) {
            return InstanceHolder.service.getSocialCommentList(UrlConstants.baseUrl, params);
        } else {
            return InstanceHolder.service.getCommentList(UrlConstants.baseUrl, params);
        }
    }

    /**
     * Uses the same two-step type split as getComments. comment_id names the parent comment, and
     * page counts through its replies.
     */
    public static Call<CommentListResponse> getReplies(SocialType type, String objectId, String commentId, int page) {
        Map<String, Object> params = createParams();
        if (type == SocialType.IMAGES) {
            params.put(PROFILE_ID, objectId);
        } else {
            params.put(VIDEO_ID, objectId);
        }
        params.put(COMMENT_ID, commentId);
        params.put(PAGE, page);
        params = completeParams(params);
        if (type == SocialType.IMAGES) {
            return InstanceHolder.service.getSocialCommentReplies(UrlConstants.baseUrl, params);
        } else {
            return InstanceHolder.service.getCommentReplies(UrlConstants.baseUrl, params);
        }
    }

    /**
     * act is passed through unchecked, so the caller sets which action the server applies. pv_id
     * is optional and is left out when empty.
     */
    public static Call<Response> likeComment(SocialType type, String objectId, String commentId, String act, String pvId) {
        Map<String, Object> params = createParams();
        if (type == SocialType.IMAGES) {
            params.put(PROFILE_ID, objectId);
        } else {
            params.put(VIDEO_ID, objectId);
        }
        params.put(COMMENT_ID, commentId);
        params.put(ACT, act);
        if (!TextUtils.isEmpty(pvId)) {
            params.put(PV_ID, pvId);
        }

        params = completeParams(params);
        if (type == SocialType.IMAGES) {
            return InstanceHolder.service.likeSocial(UrlConstants.baseUrl, params);
        } else {
            return InstanceHolder.service.likeComment(UrlConstants.baseUrl, params);
        }
    }

    /**
     * 发表评论
     *
     * @param type              图片／视频
     * @param objectId          图片／视频ID
     * @param comment           评论内容
     * @param refCommentId      回复评论ID(该评论是二级评论)
     * @param refMemberId       回复用户ID(该评论是二级评论)
     * @param repliedCommentId  回复的评论ID
     * @param pvId              页面id
     * @param inputType         输入类型
     * @param inputContent      输入内容类型
     * @param voiceUrl          音频文件地址;
     */
    public static Call<SendCommentResponse> sendComment(SocialType type, String objectId, String comment, String refCommentId, String refMemberId,
                                                        String repliedCommentId, String pvId, int inputType, int inputContent, String voiceUrl) {
        Map<String, Object> params = createParams();
        if (type == SocialType.IMAGES) {
            params.put(PROFILE_ID, objectId);
        } else {
            params.put(VIDEO_ID, objectId);
        }
        // Comment text is left out when empty, for example when only voiceUrl carries the content.
        if (!TextUtils.isEmpty(comment)) {
            params.put(COMMENT, comment);
        }
        // input_type and input_content are always sent as ints, unlike sendVideoComment, which
        // sends input_type as the string "2".
        params.put("input_type", inputType);
        params.put("input_content", inputContent);
        // The three reply keys are each added only when non-empty. A top-level comment passes null
        // or empty for all of them, and a reply fills the ones the caller has.
        if (!TextUtils.isEmpty(refCommentId)) {
            params.put(REF_COMMENT_ID, refCommentId);
        }
        if (!TextUtils.isEmpty(refMemberId)) {
            params.put(REF_MEMBER_ID, refMemberId);
        }
        if (!TextUtils.isEmpty(repliedCommentId)) {
            params.put(REPLIED_COMMENT_ID, repliedCommentId);
        }

        if (!TextUtils.isEmpty(pvId)) {
            params.put(PV_ID, pvId);
        }
        if (!TextUtils.isEmpty(voiceUrl)) {
            params.put(VOICE_URL, voiceUrl);
        }

        params = completeParams(params);
        if (type == SocialType.IMAGES) {
            return InstanceHolder.service.addSocialComment(UrlConstants.baseUrl, params);
        } else {
            return InstanceHolder.service.addComment(UrlConstants.baseUrl, params);
        }

    }

    /**
     * No own keys are added. The map goes through completeUploadParams instead of completeParams.
     * The file is attached only when the path is non-empty and the file exists and is readable.
     * Its form field is voice_file, and the file name comes from the path.
     */
    public static Call<UploadVoiceResponse> uploadVoice(String filePath) {
        Map<String, Object> params = createParams();
        params = completeUploadParams(params, false, true);
        MultipartBody.Part part = null;

        if (!TextUtils.isEmpty(filePath)) {
            //创建File表单文件
            File file = new File(filePath);
            if (file.exists() && file.canRead()) {
                //创建RequestBody,用于封装，构建RequestBody
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                //MultipartBody.Part 的 Key 和后端约定好
                part = MultipartBody.Part.createFormData(VOICE_FILE, file.getName(), requestBody);
            }
        }

        //没有可上传的文件时传入空的表单项
        if (part == null) {
            // The upload is still sent with this empty part, so the returned Call does not show
            // whether a file was attached. The caller must check the path beforehand if that
            // matters.
            part = MultipartBody.Part.createFormData("", "");
        }

        return InstanceHolder.service.uploadVoice(UrlConstants.baseUrl, params, part);
    }


    /**
     * authorId picks both a key and an endpoint. ("u7") adds author_id and calls getPlatVideoList,
     * while null or "" leaves author_id out and calls getPlatList. last_id is always put, even
     * when it is null.
     */
    public static Call<VideoListResponse> getVideoListByAuthor(int page, int pageSize, String lastVideoId, String authorId) {
        Map<String, Object> params = createParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params.put("last_id", lastVideoId);
        if (!TextUtils.isEmpty(authorId)) {
            params.put(AUTHOR_ID, authorId);
        }
        params = completeParams(params);
        if (!TextUtils.isEmpty(authorId)) {
            return InstanceHolder.service.getPlatVideoList(UrlConstants.baseUrl, params);
        } else {
            return InstanceHolder.service.getPlatList(UrlConstants.baseUrl, params);
        }
    }

    /**
     * Sends the paging keys only. lastVideoId works as a cursor next to page.
     */
    public static Call<VideoListResponse> getVideoList(int page, int pageSize, String lastVideoId) {
        Map<String, Object> params = createParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params.put("last_id", lastVideoId);
        params = completeParams(params);
        return InstanceHolder.service.getPlatVideos(UrlConstants.baseUrl, params);
    }

    /**
     * author_id and type are always put, even when authorId is null or empty. The int type goes
     * under the type key for getFollowVideos.
     */
    public static Call<VideoListResponse> getVideoListByType(int page, int pageSize, String lastVideoId, String authorId, int type) {
        Map<String, Object> params = createParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params.put(LAST_ID, lastVideoId);
        params.put(AUTHOR_ID, authorId);
        params.put(TYPE, type);
        params = completeParams(params);
        return InstanceHolder.service.getFollowVideos(UrlConstants.baseUrl, params);
    }


    /**
     * Unlike getVideoListByAuthor, this always puts author_id and always calls getPlatVideo,
     * whatever authorId holds.
     */
    public static Call<VideoListResponse> getAuthorVideoList(int page, int pageSize, String lastVideoId, String authorId) {
        Map<String, Object> params = createParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params.put("last_id", lastVideoId);
        params.put(AUTHOR_ID, authorId);
        params = completeParams(params);
        return InstanceHolder.service.getPlatVideo(UrlConstants.baseUrl, params);
    }

    /**
     * input_type is fixed to the string "2", and the inputType argument is sent as input_content.
     * The text is put even when empty. The request goes to addFreeComment.
     */
    public static Call<SendCommentResponse> sendVideoComment(String videoId, String text, int inputType) {
        Map<String, Object> params = createParams();
        params.put(VIDEO_ID, videoId);
        params.put(COMMENT, text);
        params.put(INPUT_TYPE, "2");
        params.put(INPUT_CONTENT, inputType);
        params = completeParams(params);
        return InstanceHolder.service.addFreeComment(UrlConstants.baseUrl, params);
    }

    /**
     * Builds its own request, apart from the common flow. It uses a plain HashMap with no
     * createParams or completeParams, puts the token in the X-NLS-Token header and targets
     * UrlConstants.SPEECH_URL. Punctuation prediction and inverse text normalization are always
     * requested.
     */
    public static Call<SpeechResponse> recognizeSpeech(String filePath, String appkey, String token, String format, int sampleRate) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-NLS-Token", token);
        headers.put("Content-Type", "application/octet-stream");

        Map<String, Object> params = new HashMap<>();
        params.put("appkey", appkey);
        params.put("format", format);
        params.put("sample_rate", sampleRate);
        params.put("enable_punctuation_prediction", true);
        params.put("enable_inverse_text_normalization", true);

        //创建RequestBody,用于封装，构建RequestBody

        File file = new File(filePath);
        RequestBody requestBody = null;
        // When the path is not a readable regular file, requestBody stays null, and null is handed
        // to the service as the body.
        if (file.isFile() && file.exists() && file.canRead()) {
            requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        }

        return InstanceHolder.service.recognizeSpeech(UrlConstants.SPEECH_URL, headers, params, requestBody);
    }

    public static Call<SpeechTokenResponse> getSpeechToken() {
        // Sends only what createParams and completeParams produce, with no keys of its own.
        Map<String, Object> params = completeParams(createParams());
        return InstanceHolder.service.getSpeechToken(UrlConstants.baseUrl, params);
    }

    /**
     * last_time is sent only for positive values and as a string: 0 is left out, and 1234 becomes
     * "1234". chat_id is optional. im_show_distance is read from AbTestManager on every call, so a
     * changed flag applies to the next request.
     */
    public static Call<GetPresetMsgResponse> getPresetMessages(String chatId, long lastTime) {
        Map<String, Object> params = createParams();
        if (lastTime > 0) {
            params.put(LAST_TIME, String.valueOf(lastTime));
        }
        if (!TextUtils.isEmpty(chatId)) {
            params.put(CHAT_ID, chatId);
        }
        params.put(IM_SHOW_DISTANCE, AbTestManager.getInstance().getImShowDistance());
        params = completeParams(params);
        return InstanceHolder.service.getPresetMessages(UrlConstants.baseUrl, params);
    }

    /**
     * Each string argument is added only when non-empty. chat_id comes from AccountUtil, not from
     * the arguments. is_im_key_enable comes from the caller, while im_send_without_login is read
     * from AbTestManager. onlineStatus maps true to 1 and false to 0.
     */
    public static Call<SendMsgResponse> sendMessage(String reportMsgId, String clientMsgId, String content, String fromUid, String toUid, String type, int isKeyEnable, boolean onlineStatus) {
        Map<String, Object> params = createParams();
        if (!TextUtils.isEmpty(reportMsgId)) {
            params.put(REPORT_MSG_ID, reportMsgId);
        }
        if (!TextUtils.isEmpty(clientMsgId)) {
            params.put(CLIENT_MSG_ID, clientMsgId);
        }
        if (!TextUtils.isEmpty(content)) {
            params.put(CONTENT, content);
        }
        if (!TextUtils.isEmpty(fromUid)) {
            params.put(FROM_UID, fromUid);
        }
        if (!TextUtils.isEmpty(toUid)) {
            params.put(TO_UID, toUid);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put(TYPE, type);
        }
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getChatId())) {
            params.put(CHAT_ID, AccountUtil.getInstance().getChatId());
        }
        params.put(IS_IM_KEY_ENABLE, isKeyEnable);
        params.put(IM_SEND_WITHOUT_LOGIN, AbTestManager.getInstance().getImSendWithoutLogin());
        params.put(STATUS, onlineStatus ? 1 : 0);
        params = completeParams(params);
        return InstanceHolder.service.sendChatMsg(UrlConstants.baseUrl, params);
    }

    /**
     * uids goes out as one string exactly as given and is left out when empty. The distance flag
     * is read fresh from AbTestManager.
     */
    public static Call<GetThreadUserInfoResponse> getThreadUserInfo(String uids) {
        Map<String, Object> params = createParams();
        if (!TextUtils.isEmpty(uids)) {
            params.put(UIDS, uids);
        }
        params.put(IM_SHOW_DISTANCE, AbTestManager.getInstance().getImShowDistance());
        params = completeParams(params);
        return InstanceHolder.service.getThreadUserInfo(UrlConstants.baseUrl, params);
    }

    public static Call<OnlineListResponse> getOnlineList() {
        // No own keys are added. getRecentOnlineList builds the same kind of request but sends it
        // to a different endpoint.
        Map<String, Object> params = completeParams(createParams());
        return InstanceHolder.service.getOnlineList(UrlConstants.baseUrl, params);
    }

    public static Call<OnlineListResponse> getRecentOnlineList() {
        Map<String, Object> params = completeParams(createParams());
        return InstanceHolder.service.getOnlineTabLive(UrlConstants.baseUrl, params);
    }

    /**
     * The uid argument is the paging cursor, sent under last_id next to page and page_size.
     */
    public static Call<OnlineListResponse> getOnlinePage(int page, int pageSize, String uid) {
        Map<String, Object> params = createParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params.put("last_id", uid);
        params = completeParams(params);
        return InstanceHolder.service.getOnlineTab(UrlConstants.baseUrl, params);
    }

    /**
     * author_id is always put, and chat_id only when non-empty. The distance flag is read at call
     * time.
     */
    public static Call<SocialAuthorInfoResponse> getAuthorInfo(String authorId, String chatId) {
        Map<String, Object> params = createParams();
        params.put(AUTHOR_ID, authorId);
        if (!TextUtils.isEmpty(chatId)) {
            params.put(CHAT_ID, chatId);
        }
        params.put(IM_SHOW_DISTANCE, AbTestManager.getInstance().getImShowDistance());
        params = completeParams(params);
        return InstanceHolder.service.getSocialAuthorInfo(UrlConstants.baseUrl, params);
    }

    /**
     * act is forwarded unchecked to the follow endpoint, so the caller's value chooses the
     * operation.
     */
    public static Call<Response> setAuthorAct(String authorId, String act) {
        Map<String, Object> params = createParams();
        params.put(AUTHOR_ID, authorId);
        params.put("act", act);
        params = completeParams(params);
        return InstanceHolder.service.follow(UrlConstants.baseUrl, params);
    }

    /**
     * Here lastId is an int, while the video feeds pass it as a String. is_broad is forwarded as
     * given.
     */
    public static Call<FaceListModel> getFaceList(int page, int pageSize, int lastId, int isBroad) {
        Map<String, Object> params = createParams();
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);
        params.put(LAST_ID, lastId);
        params.put(IS_BROAD, isBroad);
        params = completeParams(params);
        return InstanceHolder.service.getFaceList(UrlConstants.baseUrl, params);
    }

    public static Call<DetailModel> getProfileDetail(String profileId) {
        Map<String, Object> params = createParams();
        params.put(PROFILE_ID, profileId);
        params = completeParams(params);
        return InstanceHolder.service.getDetail(UrlConstants.baseUrl, params);
    }

    /**
     * Sends the argument under tid to the completeWatchTask endpoint.
     */
    public static Call<Response> deleteThread(String ThreadUdid) {
        Map<String, Object> params = createParams();
        params.put(TID, ThreadUdid);
        params = completeParams(params);
        return InstanceHolder.service.completeWatchTask(UrlConstants.baseUrl, params);
    }

    public static Call<SocialKeyResponse> getSocialKey() {
        // getSocialKey and getImKey both send only the common parameters and return
        // SocialKeyResponse, but from different endpoints.
        Map<String, Object> params = completeParams(createParams());
        return InstanceHolder.service.getChatBalance(UrlConstants.baseUrl, params);
    }
    public static Call<SocialKeyResponse> getImKey() {
        Map<String, Object> params = completeParams(createParams());
        return InstanceHolder.service.queryWatchTask(UrlConstants.baseUrl, params);
    }

    /**
     * Sends the invite code as given under invite_code, even when it is null or empty.
     */
    public static Call<SocialKeyResponse> bindInviteCode(String inviteCode) {
        Map<String, Object> params = createParams();
        params.put(INVITE_CODE, inviteCode);
        params = completeParams(params);
        return InstanceHolder.service.bindInviter(UrlConstants.baseUrl, params);
    }

    /**
     * Sends code under key. chat_id comes from AccountUtil when it is non-empty, and
     * is_im_key_enable is not sent.
     */
    public static Call<SocialLimitImgResponse> getLimitImage(String code) {
        Map<String, Object> params = createParams();
        params.put(KEY, code);
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getChatId())) {
            params.put(CHAT_ID, AccountUtil.getInstance().getChatId());
        }
        params = completeParams(params);
        return InstanceHolder.service.getSnapshotStatus(UrlConstants.baseUrl, params);
    }

    /**
     * Like getLimitImage, but it adds key_use as a string (3 becomes "3") and is_im_key_enable
     * read from AbTestManager. It also calls getSnapshot instead of getSnapshotStatus.
     */
    public static Call<SocialLimitImgResponse> getLimitImageByUse(String code, int keyUse) {
        Map<String, Object> params = createParams();
        params.put(KEY, code);
        params.put(KEY_USE, String.valueOf(keyUse));
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getChatId())) {
            params.put(CHAT_ID, AccountUtil.getInstance().getChatId());
        }
        params.put(IS_IM_KEY_ENABLE, AbTestManager.getInstance().getImKeyEnable());

        params = completeParams(params);
        return InstanceHolder.service.getSnapshot(UrlConstants.baseUrl, params);
    }

    /**
     * The arguments map to keys by position, not by name: record goes to content, receiverUId to
     * to_uid, sendUid to from_uid, codeUtil to key and packageId to package_id. Each one is
     * skipped when empty.
     */
    public static Call<GetQuickMsgResponse> getQuickMessages(String sendUid, String receiverUId, String record, String codeUtil, String packageId) {
        Map<String, Object> params = createParams();

        if (!TextUtils.isEmpty(record)) {
            params.put(CONTENT, record);
        }
        if (!TextUtils.isEmpty(receiverUId)) {
            params.put(TO_UID, receiverUId);
        }
        if (!TextUtils.isEmpty(sendUid)) {
            params.put(FROM_UID, sendUid);
        }
        if (!TextUtils.isEmpty(codeUtil)) {
            params.put(KEY, codeUtil);
        }
        if (!TextUtils.isEmpty(packageId)) {
            params.put(PACKAGE_ID, packageId);
        }
        if (!TextUtils.isEmpty(AccountUtil.getInstance().getChatId())) {
            params.put(CHAT_ID, AccountUtil.getInstance().getChatId());
        }
        params.put(IS_IM_KEY_ENABLE, AbTestManager.getInstance().getImKeyEnable());
        params = completeParams(params);
        return InstanceHolder.service.getQuickReply(UrlConstants.baseUrl, params);
    }

    /**
     * The Call is typed String, so the response comes back without model parsing.
     */
    public static Call<String> getVideoDetailText(String videoId) {
        Map<String, Object> params = createParams();
        params.put(VIDEO_ID, videoId);
        params = completeParams(params);
        return InstanceHolder.service.getChatVideoDetail(UrlConstants.baseUrl, params);
    }

    /**
     * completeParams runs inline, so only video_id and whatever completeParams supplies are sent.
     * The from argument is not added to the map.
     */
    public static Call<GetUnlikeReasonResponse> getUnlikeReasons(String from, String vId) {
        Map<String, Object> params = createParams();
        params.put(VIDEO_ID, vId);
        return InstanceHolder.service.getDislikeReasons(UrlConstants.baseUrl, completeParams(params));
    }

    /**
     * content is left out when message is empty, and the request is still sent.
     */
    public static Call<ChatSuggestReplyResponse> getChatSuggestReply(String message) {
        Map<String, Object> params = createParams();
        if (!TextUtils.isEmpty(message)) {
            params.put(CONTENT, message);
        }
        params = completeParams(params);
        return InstanceHolder.service.getSuggestReply(UrlConstants.baseUrl, params);
    }

    /**
     * Sends the paging keys and the distance flag read at call time.
     */
    public static Call<LikeUserListResponse> getLikeUserList(int pageIndex, int pageSize) {
        Map<String, Object> params = createParams();
        params.put(PAGE, pageIndex);
        params.put(PAGE_SIZE, pageSize);
        params.put(IM_SHOW_DISTANCE, AbTestManager.getInstance().getImShowDistance());
        params = completeParams(params);
        return InstanceHolder.service.getLikeUserList(UrlConstants.baseUrl, params);
    }

    /**
     * The uid argument goes under author_id.
     */
    public static Call<LikeUserVideosResponse> getLikeUserVideos(String uid, int pageIndex, int pageSize) {
        Map<String, Object> params = createParams();
        params.put(PAGE, pageIndex);
        params.put(PAGE_SIZE, pageSize);
        params.put(AUTHOR_ID, uid);
        params = completeParams(params);
        return InstanceHolder.service.getLikeUserVideos(UrlConstants.baseUrl, params);
    }

    public static Call<Response> updateTargetStatus(String targetId, int targetType, boolean status) {
        Map<String, Object> params = createParams();
        params.put(TARGET_ID, targetId);
        params.put(TARGET_TYPE, targetType);
        // The boolean status maps to 2 or 1, not to 1 or 0 as in sendMessage: true sends 2 and
        // false sends 1. targetType is forwarded unchecked.
        params.put(STATUS, status ? 2 : 1);
        params = completeParams(params);
        return InstanceHolder.service.likeUser(UrlConstants.baseUrl, params);
    }
    public static Call<MatchUserResponse> getMatchUser() {
        // No own keys are added. The match comes entirely from the server's side of matchUser.
        Map<String, Object> params = completeParams(createParams());
        return InstanceHolder.service.matchUser(UrlConstants.baseUrl, params);
    }

    /**
     * Both values are put as given, even when null, and sent to the complain endpoint.
     */
    public static Call<Response> reportMessage(String reportId, String reportMsg) {
        Map<String, Object> params = createParams();
        params.put(REPORT_ID, reportId);
        params.put(REPORT_MSG, reportMsg);
        params = completeParams(params);
        return InstanceHolder.service.complain(UrlConstants.baseUrl, params);
    }
}
