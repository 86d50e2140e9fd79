/*
 * An OkHttp interceptor that passes each request's outcome to DomainManager.onRequestResult so a
 * failing base URL can be switched. It reports the HTTP status, or -1 when the call throws, and
 * reports only while the device has a network connection, so offline failures are not counted.
 */
package com.selvirel.sdk.network.intercept;

import com.selvirel.sdk.network.domain.DomainManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.NetworkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpCodeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = null;
        try {
            originalResponse = chain.proceed(request);
        } catch (Exception e) {
            if (null != request && null != request.url()) {
                if (NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                    String url = request.url().toString();
                    DomainManager.getInstance().onRequestResult(-1, url);
                }
            }
            // The exception is rethrown after reporting, so callers see the same failure.
            throw e;
        }
        if (null != request && null != request.url()) {
            if (NetworkUtil.isNetworkConnected(ContextUtil.getContext())) {
                String url = request.url().toString();
                int code = null != originalResponse ? originalResponse.code() : 0;
                DomainManager.getInstance().onRequestResult(code, url);
            }
        }
        return originalResponse;
    }
}
