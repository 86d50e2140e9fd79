package com.selvirel.sdk.network.intercept;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts EBSessionTimeOutEvent when the backend answers "sign in first" to a request made with the
 * signed-in member's token: the backend no longer knows that token (it signed the member in
 * elsewhere, or it restarted). An answer to a request of an earlier sign-in is not this session's.
 */
public class SessionInterceptor implements Interceptor {

    /** The backend's answer to a request that needs a signed-in member it does not know. */
    public static final int CODE_NEED_LOGIN = -125;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String token = AccountUtil.getInstance().isLogin() ? AccountUtil.getInstance().getToken() : null;
        if (token != null && token.equals(tokenOf(request)) && codeOf(response) == CODE_NEED_LOGIN) {
            EventBus.getDefault().post(new EBSessionTimeOutEvent());
        }
        return response;
    }

    private static String tokenOf(Request request) {
        String token = request.url().queryParameter("token");
        if (token == null && request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                if ("token".equals(form.name(i))) {
                    token = form.value(i);
                }
            }
        }
        return token;
    }

    private static int codeOf(Response response) {
        MediaType type = response.body() != null ? response.body().contentType() : null;
        if (type == null || !"json".equals(type.subtype())) {
            return 0;
        }
        try {
            JsonElement answer = new JsonParser().parse(response.peekBody(1024 * 1024).string());
            JsonObject object = answer.isJsonObject() ? answer.getAsJsonObject() : null;
            return object != null && object.has("code") ? object.get("code").getAsInt() : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
