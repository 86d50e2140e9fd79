/*
 * Retrofit interface of the push relation server: open a device relation, bind an alias, reset
 * tags. Each call posts a HashMap body converted by the Retrofit converter in use, adds per-call
 * headers from a map, and takes its host as an encoded path part like IQkdService.
 */
package com.selvirel.sdk.push.service;

import com.selvirel.sdk.Response;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The push relation server: register the device, bind an alias, reset its tags (JSON bodies).
 */
public interface IPushRequestService {

    /**
     * The header map is added to the request on top of any headers the client sets.
     */
    @POST("{endpoint}/v1/relationRegister/open")
    Call<Response> openRelation(@Path(value = "endpoint", encoded = true) String endpoint, @Body HashMap<String, Object> body, @HeaderMap HashMap<String, String> headers);

    @POST("{endpoint}/v1/relationAlias/bind")
    Call<Response> bindAlias(@Path(value = "endpoint", encoded = true) String endpoint, @Body HashMap<String, Object> body, @HeaderMap HashMap<String, String> headers);

    @POST("{endpoint}/v1/relationTag/reset")
    Call<Response> resetTags(@Path(value = "endpoint", encoded = true) String endpoint, @Body HashMap<String, Object> body, @HeaderMap HashMap<String, String> headers);
}
