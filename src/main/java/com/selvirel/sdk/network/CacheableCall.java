package com.selvirel.sdk.network;

import retrofit2.Call;

/**
 * A Call whose enqueue first hands a CacheableCallback the last good answer for the same request,
 * then the network answer.
 */
public interface CacheableCall<T> extends Call<T> {
}
