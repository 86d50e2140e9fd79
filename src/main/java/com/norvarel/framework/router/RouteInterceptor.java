package com.norvarel.framework.router;

import android.content.Context;

/**
 * Runs before a target that names it opens (see template.TargetInterceptors). Made with its
 * no-argument constructor for each route.
 */
public interface RouteInterceptor {

    /**
     * @return true to stop the route (the interceptor may have sent the user elsewhere), false to
     * let it go on.
     */
    boolean intercept(Context context, RouteRequest request);
}
