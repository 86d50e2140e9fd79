/*
 * Lists what the host app supplies to H5 pages; methods with a return value answer at once, and
 * the void ones answer later through their ICallback.
 */
package com.norvarel.qu.open;

import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;

/**
 * What the host app answers to the H5 pages' basic calls (BasicApi).
 */
public interface IH5LocaleBridge {

    Object getLocale(HybridContext context);

    Object getLanguage(HybridContext context);

    ApiResponse.UserInfo getUserInfo(HybridContext context);

    Object getAppInfo(HybridContext context);

    void getPosition(HybridContext context, ICallback callback);

    /**
     * packageName names the app whose presence the page asks about.
     */
    Object checkAppExist(HybridContext context, String packageName);

    void getOAuth(HybridContext context, ICallback callback);

    void getAppBuToken(HybridContext context, ICallback callback);

    void getDeviceId(HybridContext context, ICallback callback);
}
