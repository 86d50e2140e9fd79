package com.selvirel.video.qkdbase.router;

import android.content.Context;

import com.norvarel.framework.router.RouteInterceptor;
import com.norvarel.framework.router.RouteRequest;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;

/**
 * The interceptor "qkan://appLoginInterceptor" of the pages that need a member: a logged-out user is
 * sent to the login page instead.
 */
public class LoginInterceptor implements RouteInterceptor {

    @Override
    public boolean intercept(Context context, RouteRequest request) {
        if (AccountUtil.getInstance().isLogin()) {
            return false;
        }
        Router.build("qkan://app/account_login").go(context);
        return true;
    }
}
