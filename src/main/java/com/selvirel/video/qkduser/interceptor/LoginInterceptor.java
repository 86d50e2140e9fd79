package com.selvirel.video.qkduser.interceptor;

import android.content.Context;

import com.norvarel.framework.router.RouteInterceptor;
import com.norvarel.framework.router.RouteRequest;
import com.norvarel.framework.router.Router;
import com.norvarel.qukan.web.api.model.ApiRequest;
import com.selvirel.sdk.account.AccountUtil;

/**
 * Route "qkan://appLoginInterceptor": a page behind it opens only for a signed-in member; anyone
 * else goes to the login page, which opens the page (destData) once the login is done.
 */
public class LoginInterceptor implements RouteInterceptor {

    @Override
    public boolean intercept(Context context, RouteRequest request) {
        if (AccountUtil.getInstance().isLoggedIn()) {
            return false;
        }
        ApiRequest.PageSegue segue = new ApiRequest.PageSegue(request.getUri().toString(), request.getExtras());
        Router.build("qkan://app/account_login").with("destData", segue).go(context);
        return true;
    }
}
