/*
 * Builds the query parameters for each video endpoint and returns an unstarted Retrofit call for
 * it. Each static method starts from createParams, adds its own keys, leaving optional ones out
 * when empty or at a sentinel value, then passes the map through completeParams and calls the
 * shared IVideoService proxy with UrlConstants.baseUrl as the path prefix. The type constants here
 * are the event codes VideoApiImpl posts for detail, view and delete results. Nothing is sent
 * until the caller enqueues the returned call.
 */
package com.selvirel.sdk.video.service;

import android.text.TextUtils;

import com.selvirel.sdk.BaseQkdHttpService;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.UrlConstants;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.network.HttpConnector;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.weiqi.slog.SLog;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

public class VideoService extends BaseQkdHttpService {
    /**
     * Sentinel cid: reportVideoView leaves the cid key out only when handed exactly this value,
     * while 0 or any other number is sent.
     */
    public final static int INVALID_CID = -9999;
    public final static int DETAIL_TYPE = 3;
    public final static int VIEW_TYPE = 4;
    public final static int DELETE_TYPE = 40;
    private final static String PARAM_PAGE = "page";
    private final static String PARAM_TOTAL_PAGE = "total_page";
    private final static String PARAM_OP = "op";
    private final static String PARAM_FROM = "from";
    private final static String PARAM_VIDEO_ID = "video_id";
    private final static String PARAM_IS_AUTO = "is_auto";
    private final static String PARAM_REPLAY = "replay";
    private final static String PARAM_SECOND = "second";
    private final static String PARAM_SHOW_VIEW = "show_view";
    private final static String PARAM_CID = "cid";
    private final static String PARAM_PV_ID = "pv_id";
    private final static String PARAM_TIMESTAMP = "timestamp";
    private final static String PARAM_VIDEO_EXTEND = "video_extend";
    private final static String PARAM_LIMIT = "limit";
    private final static String PARAM_PROGRESS = "progress";
    private final static String PARAM_LAST_VIDEO_ID = "last_video_id";
    private static final String PARAM_FROM_VIEW = "from_view";
    private static final String PARAM_CATEGORY_KEY = "category_key";

    public static Call<String> getVideoDetail(String videoId, int from) {
        Map<String, Object> map = createParams();
        map.put(PARAM_VIDEO_ID, videoId);
        SLog.d("VideoService", "from=" + from);
        // A from of -1 leaves the from key out: with from=-1 only video_id goes out, while from=2
        // adds from=2.
        if (from != -1) {
            map.put(PARAM_FROM, from);
        }
        Map<String, Object> params = completeParams(map);
        return InstanceHolder.service.fetchVideoDetail(UrlConstants.baseUrl, params);
    }

    public static Call<Response> reportVideoView(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String videoExtend) {
        Map<String, Object> map = createParams();
        // replay, second, progress and videoId are put without checks; Retrofit rejects null
        // values in a query map, so callers must pass non-null values.
        map.put(PARAM_IS_AUTO, isAuto);
        map.put(PARAM_REPLAY, replay);
        map.put(PARAM_SECOND, second);
        map.put(PARAM_VIDEO_ID, videoId);
        map.put(PARAM_SHOW_VIEW, showView);
        map.put(PARAM_PROGRESS, progress);
        // The timestamp is taken when the call is built, not when it is enqueued or sent.
        map.put(PARAM_TIMESTAMP, System.currentTimeMillis());
        if (INVALID_CID != cid) {
            map.put(PARAM_CID, cid);
        }
        if (!TextUtils.isEmpty(pvId)) {
            map.put(PARAM_PV_ID, pvId);
        }
        if (!TextUtils.isEmpty(videoExtend)) {
            map.put(PARAM_VIDEO_EXTEND, videoExtend);
        }
        Map<String, Object> params = completeParams(map);
        return InstanceHolder.service.reportVideoView(UrlConstants.baseUrl, params);
    }

    public static Call<Response> reportVideoRead(String videoId, String videoExtend) {
        Map<String, Object> map = createParams();
        map.put(PARAM_VIDEO_ID, videoId);
        if (!TextUtils.isEmpty(videoExtend)) {
            map.put(PARAM_VIDEO_EXTEND, videoExtend);
        }
        Map<String, Object> params = completeParams(map);
        return InstanceHolder.service.reportVideoRead(UrlConstants.baseUrl, params);
    }

    public static Call<Response> uploadVideo(String filePath, String categoryKey) {
        Map<String, Object> map = createParams();
        if (!TextUtils.isEmpty(categoryKey)) {
            map.put(PARAM_CATEGORY_KEY, categoryKey);
        }
        // The common parameters go in the query string, not in the multipart body.
        map = completeParams(map);
        // The chosen file is the file part; without a readable file an empty part goes, as with the voice upload.
        MultipartBody.Part part = MultipartBody.Part.createFormData("", "");
        // A null or empty path, a missing file or an unreadable one all leave the empty part in
        // place, and the upload call is still returned.
        File file = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        if (file != null && file.exists() && file.canRead()) {
            // The part is named file and keeps only the file's own name, so a path such as
            // clips/a.mp4 is sent with filename a.mp4.
            part = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        return InstanceHolder.service.uploadVideo(UrlConstants.baseUrl, map, part);
    }

    public static CacheableCall<VideoListResponse> fetchInnerRecommend(String videoId, int page) {
        Map<String, Object> map = createParams();
        map.put(PARAM_VIDEO_ID, videoId);
        // Both keys are always sent; videoId is not checked for null or empty.
        map.put(PARAM_PAGE, page);
        Map<String, Object> params = completeParams(map);
        return InstanceHolder.service.fetchSocInnerRecommend(UrlConstants.baseUrl, params);
    }

    public static CacheableCall<VideoListResponse> fetchRecommend(int page, int totalPage, int op, final String lastVideoId) {
        Map<String, Object> map = createParams();
        // last_video_id is sent only for a non-empty value, so null and an empty string are both
        // accepted and simply left out; page, total_page and op are always included.
        if (!TextUtils.isEmpty(lastVideoId)) {
            map.put(PARAM_LAST_VIDEO_ID, lastVideoId);
        }
        map.put(PARAM_PAGE, page);
        map.put(PARAM_TOTAL_PAGE, totalPage);
        map.put(PARAM_OP, op);
        Map<String, Object> params = completeParams(map);
        return InstanceHolder.service.fetchSocRecommend(UrlConstants.baseUrl, params);
    }

    /**
     * Holder idiom: the JVM initializes this class once, on first use, so the Retrofit proxy is
     * created by the first request rather than when VideoService loads.
     */
    private static class InstanceHolder {

        private final static IVideoService service = HttpConnector.InstanceHolder.retrofit.create(IVideoService.class);
    }

    public static Call<Response> deleteVideo(String videoId) {
        Map<String, Object> map = createParams();
        map.put(PARAM_VIDEO_ID, videoId);
        // The delete call is a POST whose video_id travels in the query string; no request body is
        // built.
        return InstanceHolder.service.deleteVideo(UrlConstants.baseUrl, completeParams(map));
    }
}
