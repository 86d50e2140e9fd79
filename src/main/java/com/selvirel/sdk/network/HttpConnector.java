package com.selvirel.sdk.network;

import com.selvirel.sdk.network.intercept.OkHttpCodeInterceptor;
import com.selvirel.sdk.network.intercept.SessionInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit of the app. Every service method takes its host as an encoded path part, so
 * the base URL here is only a placeholder that the absolute request URLs override.
 */
public class HttpConnector {

    public static class InstanceHolder {
        public static final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .addInterceptor(new OkHttpCodeInterceptor())
                        .addInterceptor(new SessionInterceptor())
                        .build())
                .addCallAdapterFactory(new CacheableCallAdapterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        /** The shared HTTP client of the calls above. */
        public static final OkHttpClient INSTANCE = (OkHttpClient) retrofit.callFactory();
    }
}
