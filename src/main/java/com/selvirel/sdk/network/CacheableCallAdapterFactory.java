/*
 * Retrofit call adapter that wraps each method declared as CacheableCall in CacheableCallImpl. The
 * wrapper keys a static in-memory map by the full request URL and stores every successful non-null
 * body there. On enqueue it first replays the stored body to a CacheableCallback, then forwards
 * the network answer. Callbacks run on Retrofit's callback executor when it has one, otherwise on
 * whichever thread delivers them; entries live until clear().
 */
package com.selvirel.sdk.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Makes Retrofit return CacheableCall: successful bodies are kept in memory per request URL and
 * handed to a CacheableCallback's onCacheResponse before the next network answer for that URL.
 */
class CacheableCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Shared by every call made through this factory. Keys are full URLs including the query
     * string, so requests that differ in one parameter get separate entries. ConcurrentHashMap
     * because answers and enqueue callers arrive on different threads; it rejects null values,
     * which the body checks below prevent.
     */
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next factory, so plain Call return types fall
        // through to the default adapter.
        if (getRawType(returnType) != CacheableCall.class) {
            return null;
        }
        // The return type must name its body type, since it is cast to ParameterizedType. Example:
        // CacheableCall<HeartResponse> yields HeartResponse.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // May be null when Retrofit has no callback executor; run() then calls the callback
        // directly on the current thread.
        final Executor executor = retrofit.callbackExecutor();
        return new CallAdapter<Object, CacheableCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public CacheableCall<?> adapt(Call<Object> call) {
                return new CacheableCallImpl<>(call, executor);
            }
        };
    }

    /**
     * The only removal path for entries; nothing expires or evicts them otherwise.
     */
    static void clear() {
        CACHE.clear();
    }

    private static final class CacheableCallImpl<T> implements CacheableCall<T> {
        private final Call<T> delegate;
        private final Executor executor;

        CacheableCallImpl(Call<T> delegate, Executor executor) {
            this.delegate = delegate;
            this.executor = executor;
        }

        /**
         * The absolute URL after Retrofit fills the endpoint path and query map; form fields sent
         * in a POST body are not part of the key.
         */
        private String key() {
            return delegate.request().url().toString();
        }

        private void run(Runnable r) {
            if (executor != null) executor.execute(r); else r.run();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void enqueue(final Callback<T> callback) {
            final String key = key();
            final Object cached = CACHE.get(key);
            // Only a CacheableCallback gets the replay; a plain Callback sees just the network
            // answer. The stored body is cast unchecked to T, so one URL must always yield one
            // body type.
            if (cached != null && callback instanceof CacheableCallback) {
                run(() -> ((CacheableCallback<T>) callback).onCacheResponse(CacheableCallImpl.this, Response.success((T) cached)));
            }
            // The network request goes out whether or not a cached body was replayed, so a
            // CacheableCallback can receive two answers for one enqueue.
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    // Only 2xx answers with a body refresh the entry; a failure or an empty body
                    // leaves the earlier entry in place for the next replay.
                    if (response.isSuccessful() && response.body() != null) {
                        CACHE.put(key, response.body());
                    }
                    // The callback receives the wrapper, not the delegate, so cancel and clone on
                    // the passed call go through this class.
                    run(() -> callback.onResponse(CacheableCallImpl.this, response));
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    run(() -> callback.onFailure(CacheableCallImpl.this, t));
                }
            });
        }

        @Override
        public Response<T> execute() throws IOException {
            // The synchronous path also stores successful bodies but never reads the cache.
            Response<T> response = delegate.execute();
            if (response.isSuccessful() && response.body() != null) {
                CACHE.put(key(), response.body());
            }
            return response;
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public CacheableCall<T> clone() {
            // The clone keeps the same executor and shares the static map, so it also replays the
            // last stored body.
            return new CacheableCallImpl<>(delegate.clone(), executor);
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }
}
