package com.selvirel.sdk.video.service;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.CacheableCall;
import com.selvirel.sdk.video.model.VideoListResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Every path begins with {endpoint}, which is filled from baseUrl. encoded = true keeps its
 * slashes as path separators instead of escaping them to %2F.
 */
public interface IVideoService {
    /**
     * 视频详情
     *
     * @param baseUrl
     * @param params
     * @return
     */
    @GET("{endpoint}/video/detail")
    Call<String> fetchVideoDetail(@Path(value = "endpoint", encoded = true) String baseUrl, @QueryMap Map<String, Object> params);

    /**
     * Reports use GET, so all their parameters travel in the query string.
     */
    @GET("{endpoint}/video/view")
    Call<Response> reportVideoView(@Path(value = "endpoint", encoded = true) String baseUrl, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/video/read")
    Call<Response> reportVideoRead(@Path(value = "endpoint", encoded = true) String baseUrl, @QueryMap Map<String, Object> params);

    /**
     * The file goes as the multipart body's file part; the other parameters stay in the query string.
     */
    @Multipart
    @POST("{endpoint}/upload/video")
    Call<Response> uploadVideo(@Path(value = "endpoint", encoded = true) String baseUrl, @QueryMap Map<String, Object> params, @Part MultipartBody.Part file);

    /**
     * 推荐
     * @param baseUrl
     * @param params
     * @return
     */
    @GET("{endpoint}/video/getSocRecommend")
    CacheableCall<VideoListResponse> fetchSocRecommend(@Path(value = "endpoint", encoded = true) String baseUrl, @QueryMap Map<String, Object> params);

    /**
     * 相关推荐
     * @param baseUrl
     * @param params
     * @return
     */
    @GET("{endpoint}/video/getSocInnerRecommend")
    CacheableCall<VideoListResponse> fetchSocInnerRecommend(@Path(value = "endpoint", encoded = true) String baseUrl, @QueryMap Map<String, Object> params);

    /** Deletes one of the member's own videos. */
    @POST("{endpoint}/video/delete")
    Call<Response> deleteVideo(@Path(value = "endpoint", encoded = true) String baseUrl, @QueryMap Map<String, Object> params);
}
