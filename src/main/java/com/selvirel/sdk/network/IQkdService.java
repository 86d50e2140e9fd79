/*
 * Retrofit interface of the account, member, matched-list, app and config calls. Each method takes
 * its host as an encoded endpoint path part, so an absolute scheme-and-host value goes in
 * unescaped and overrides the placeholder base URL. The other parameters travel as a query map,
 * except the form-encoded app list upload and the multipart avatar upload. All return plain Call,
 * so the CacheableCall adapter passes them to the default adapter and none of them are cached.
 */
package com.selvirel.sdk.network;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.account.model.LoginResponse;
import com.selvirel.sdk.account.model.MemberInfoResponse;
import com.selvirel.sdk.account.model.QttLiveTokenResponse;
import com.selvirel.sdk.account.model.UploadImageResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.PostCardsResponse;
import com.selvirel.sdk.config.model.VersionCheckResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.user.model.MatchedResponse;
import com.selvirel.sdk.user.model.MaterialResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The account, member, matched-list, app and config calls of the app (AccountApi, UserApi, AppApi).
 */
public interface IQkdService {
    /**
     * A POST whose parameters go in the query string, not the body, so a token passed here is
     * visible in the URL where SessionInterceptor looks first.
     */
    @POST("{endpoint}/account/getSmsCaptcha")
    Call<Response> getSmsCaptcha(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Answers LoginResponse; as with quickLogin below, every parameter ends up in the request URL.
     */
    @POST("{endpoint}/account/login")
    Call<LoginResponse> login(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/account/quickLogin")
    Call<LoginResponse> quickLogin(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/account/bindMobile")
    Call<Response> bindMobile(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Answers a plain Response; SessionInterceptor still reads its code field when the body is
     * JSON.
     */
    @POST("{endpoint}/account/logout")
    Call<Response> logout(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * GET of the signed-in member's data; getGuestInfo below shares the MemberInfoResponse type.
     */
    @GET("{endpoint}/member/info")
    Call<MemberInfoResponse> getMemberInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/member/guestInfo")
    Call<MemberInfoResponse> getGuestInfo(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @Multipart
    @POST("{endpoint}/upload/avatar")
    Call<UploadImageResponse> uploadAvatar(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params, @Part MultipartBody.Part file);

    @POST("{endpoint}/member/setAvatarAndNickname")
    Call<Response> setAvatarAndNickname(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @POST("{endpoint}/member/updateProfile")
    Call<Response> updateProfile(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Answers QttLiveTokenResponse; the parameter map is sent as query parameters like the other
     * GETs.
     */
    @GET("{endpoint}/member/liveToken")
    Call<QttLiveTokenResponse> getQttLiveToken(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Answers HeartResponse, whose HeartModel holds the red_spot count and flags.
     */
    @GET("{endpoint}/member/heart")
    Call<HeartResponse> getHeart(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @GET("{endpoint}/member/materialList")
    Call<MaterialResponse> getMaterialList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Under the socplat path rather than member, but sent to the same endpoint host.
     */
    @GET("{endpoint}/socplat/matchedList")
    Call<MatchedResponse> getMatchedList(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{endpoint}/app/uploadAppList")
    Call<Response> uploadAppList(@Path(value = "endpoint", encoded = true) String endpoint, @FieldMap Map<String, Object> params);

    /**
     * Answers a map from page key to CardResponseBody.
     */
    @GET("{endpoint}/app/postCards")
    Call<PostCardsResponse> getPostCards(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * Answers VersionCheckResponse; isVersionGray on its body is true only for version_gray 1.
     */
    @GET("{endpoint}/app/checkVersion")
    Call<VersionCheckResponse> checkVersion(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);

    /**
     * HttpCheckManager probes this same config/base path on each candidate host.
     */
    @GET("{endpoint}/config/base")
    Call<ColdStartResponse> getColdStartConfig(@Path(value = "endpoint", encoded = true) String endpoint, @QueryMap Map<String, Object> params);
}
