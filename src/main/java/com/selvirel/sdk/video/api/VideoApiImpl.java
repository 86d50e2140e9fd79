/*
 * Turns each video request into an asynchronous Retrofit call and reports its outcome as events.
 * Every public method follows the same steps: create an EMRequest, ask VideoService for a call,
 * enqueue it with a callback that posts the result or failure under that request's id and a type
 * code, then bind the call to the request and return it. Callers match the later event to their
 * request by requestId, and the event object comes from createEvent. getVideoDetail alone parses a
 * raw JSON body, and fetchInnerRecommend alone also reports cached results.
 */
package com.selvirel.sdk.video.api;

import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.BaseApi;
import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;
import com.selvirel.sdk.network.CacheableCallback;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.VideoItemResponse;
import com.selvirel.sdk.video.model.VideoListResponse;
import com.selvirel.sdk.video.service.VideoService;

import retrofit2.Call;
import retrofit2.Callback;

public class VideoApiImpl extends BaseApi implements IVideoApi {
    @Override
    protected BaseNetworkEvent createNetworkEvent() {
        return createEvent();
    }

    @Override
    public EMRequest uploadVideo(String filePath, String categoryKey) {
        // The request is created before the call so the anonymous callbacks can capture it and
        // read its requestId whenever the response arrives.
        final EMRequest request = new EMRequest();
        Call<Response> call = VideoService.uploadVideo(filePath, categoryKey);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Success and failure both use the literal type code 22, which listeners must
                // match; the body is posted as it comes, even when it is null.
                postResponse(request.requestId, 22, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 22);
            }
        });
        // bindCall runs after enqueue, and its return value is handed back, giving the caller the
        // request tied to the running call.
        return request.bindCall(call);
    }

    @Override
    public EMRequest getVideoDetail(String videoId, int from) {
        final EMRequest request = new EMRequest();
        // This call returns the body as a raw String so it can be parsed more than once below.
        Call<String> call = VideoService.getVideoDetail(videoId, from);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                String json = response.body();
                try {
                    // The body is first read as a full VideoItemResponse; a null result or any
                    // thrown error falls back to reading it as a plain Response.
                    VideoItemResponse videoItemResponse = JsonUtil.fromJson(json, VideoItemResponse.class);
                    if (videoItemResponse != null) {
                        postResponse(request.requestId, VideoService.DETAIL_TYPE, videoItemResponse);
                    } else {
                        // A parsed base Response becomes an error event carrying the server's code
                        // and message; when even that parse yields null, a plain failure is posted
                        // instead.
                        Response reponse = JsonUtil.fromJson(json, Response.class);
                        if (reponse == null) {
                            postFailure(request.requestId, VideoService.DETAIL_TYPE);
                        } else {
                            postError(request.requestId, VideoService.DETAIL_TYPE, reponse.getCode(), reponse.getMessage(), null);
                        }
                    }
                } catch (Throwable throwable) {
                    // Same fallback as the else branch, reached when the first parse throws
                    // instead of returning null.
                    Response reponse = JsonUtil.fromJson(json, Response.class);
                    if (reponse == null) {
                        postFailure(request.requestId, VideoService.DETAIL_TYPE);
                    } else {
                        postError(request.requestId, VideoService.DETAIL_TYPE, reponse.getCode(), reponse.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                postFailure(request.requestId, VideoService.DETAIL_TYPE);
            }
        });
        return request.bindCall(call);
    }

    @Override
    public EMRequest reportVideoView(int isAuto, String replay, String second, String progress, String videoId, int showView, int cid, String pvId, String videoExtend) {
        final EMRequest request = new EMRequest();
        Call<Response> call = VideoService.reportVideoView(isAuto, replay, second, progress, videoId, showView, cid, pvId, videoExtend);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // VIEW_TYPE comes from VideoService, unlike the literal codes used by the upload,
                // read and recommend methods.
                postResponse(request.requestId, VideoService.VIEW_TYPE, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, VideoService.VIEW_TYPE);
            }
        });
        return request.bindCall(call);
    }

    @Override
    public EMRequest reportVideoRead(String videoId, String videoExtend) {
        final EMRequest request = new EMRequest();
        Call<Response> call = VideoService.reportVideoRead(videoId, videoExtend);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // The read report uses the literal type code 5 for both outcomes.
                postResponse(request.requestId, 5, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, 5);
            }
        });
        return request.bindCall(call);
    }

    protected VideoEvent createEvent() {
        return new VideoEvent();
    }

    @Override
    public EMRequest fetchRecommend(int page, int totalPage, int op, String lastVideoId) {
        final EMRequest request = new EMRequest();
        // The service returns a CacheableCall, but it is held and enqueued here as a plain Call
        // with an ordinary Callback, so this method posts only the network outcome, under type
        // code 29.
        Call<VideoListResponse> call = VideoService.fetchRecommend(page, totalPage, op, lastVideoId);
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                postResponse(request.requestId, 29, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                postFailure(request.requestId, 29);
            }
        });
        return request.bindCall(call);
    }

    @Override
    public EMRequest fetchInnerRecommend(final String videoId, int page) {
        final EMRequest request = new EMRequest();
        Call<VideoListResponse> call = VideoService.fetchInnerRecommend(videoId, page);
        // CacheableCallback adds onCacheResponse, so a cached list and the network list are posted
        // separately, through postCacheSuccess and postResponse, under the same type code 30.
        call.enqueue(new CacheableCallback<VideoListResponse>() {
            @Override
            public void onCacheResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                postCacheSuccess(request.requestId, 30, response.body());
            }

            @Override
            public void onResponse(Call<VideoListResponse> call, retrofit2.Response<VideoListResponse> response) {
                postResponse(request.requestId, 30, response.body());
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                postFailure(request.requestId, 30);
            }
        });
        return request.bindCall(call);
    }

    @Override
    public EMRequest deleteVideo(String videoId) {
        final EMRequest request = new EMRequest();
        Call<Response> call = VideoService.deleteVideo(videoId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Deletion results go out under VideoService.DELETE_TYPE, the same constant on
                // success and on failure.
                postResponse(request.requestId, VideoService.DELETE_TYPE, response.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postFailure(request.requestId, VideoService.DELETE_TYPE);
            }
        });
        return request.bindCall(call);
    }
}
