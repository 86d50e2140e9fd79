/*
 * Callback that also receives onCacheResponse, the stored body replayed before the network answer.
 */
package com.selvirel.sdk.network;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class CacheableCallback<T> implements Callback<T> {
    public abstract void onCacheResponse(Call<T> call, retrofit2.Response<T> response);
}
