/*
 * Exposes app-side data to H5 pages as JavaScript-callable methods. Each method fetches the locale
 * bridge from QApp and asks it for one value for the current HybridContext, then wraps it with
 * resp or errorResp and hands it to the CompletionHandler. Position, OAuth and AppBu token answers
 * arrive later through an ICallback, so the JS callback completes only when the bridge calls back.
 * When no bridge is registered, these methods return without completing the callback, so the page
 * gets no answer.
 */
package com.norvarel.qu.open.api;

import com.norvarel.framework.core.callback.ICallback;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;

/**
 * 包含基本的H5页面逻辑
 */

public class BasicApi extends AbstractApiHandler {
    /**
     * 获取当前App的默认Locale语言
     *
     * @param parameter JS侧提供的参数
     * @param callback  成功之后执行的回调
     */
    @JavascriptApi
    public void getLocale(Object parameter, CompletionHandler callback) {
        // The bridge is looked up on every call rather than stored in a field, so a bridge set on
        // QApp later is picked up by the next call.
        IH5LocaleBridge bridge = QApp.getInstance().getLocaleBridge();
        if (bridge != null) {
            // The locale value is sent back unchanged as a plain success response; there is no
            // error branch here.
            callback.complete(resp(bridge.getLocale(getHybridContext())));
        }
    }

    /**
     * 获取当前用户选择的语言Language
     */
    @JavascriptApi
    public void getLanguage(Object parameter, CompletionHandler callback) {
        IH5LocaleBridge bridge = QApp.getInstance().getLocaleBridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            callback.complete(resp(bridge.getLanguage(context)));
        }
    }

    /**
     * 获取当前app用户的信息
     */
    @JavascriptApi
    public void getUserInfo(Object parameter, CompletionHandler callback) {
        IH5LocaleBridge bridge = QApp.getInstance().getLocaleBridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            ApiResponse.UserInfo userInfo = bridge.getUserInfo(context);
            // An error object whose code is 0 counts as success, so only a non-null error with a
            // non-zero code takes the error path.
            if (userInfo.error != null && userInfo.error.code != 0) {
                int code = userInfo.error.code;
                String message = userInfo.error.message;
                // The code and message are copied out first and passed to errorResp on their own,
                // so the error field is cleared and the payload does not carry the error a second
                // time.
                userInfo.error = null;
                callback.complete(errorResp(code, message, userInfo));
            } else {
                callback.complete(resp(userInfo));
            }
        }
    }

    /**
     * 获取app信息
     */
    @JavascriptApi
    public void getAppInfo(Object parameter, CompletionHandler callback) {
        IH5LocaleBridge bridge = QApp.getInstance().getLocaleBridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            callback.complete(resp(bridge.getAppInfo(context)));
        }
    }

    /**
     * 获取当前app的经纬度信息
     */
    @JavascriptApi
    public void getPosition(Object parameter, final CompletionHandler callback) {
        IH5LocaleBridge bridge = QApp.getInstance().getLocaleBridge();
        getHybridContext();
        if (bridge != null) {
            // The CompletionHandler is captured by the anonymous ICallback, which is why the
            // parameter is final.
            bridge.getPosition(getHybridContext(), new ICallback() {
                @Override
                public void action(Object label) {
                    // The bridge must pass a PositionInfo to action; any other type fails here
                    // with a ClassCastException.
                    ApiResponse.PositionInfo p = (ApiResponse.PositionInfo) label;
                    if (p.error != null && p.error.code != 0) {
                        String message = p.error.message;
                        int code = p.error.code;
                        p.error = null;
                        callback.complete(errorResp(code, message, p));
                    } else {
                        callback.complete(resp(p));
                    }
                }
            });
        }
    }

    /**
     * 检查app是否存在
     */
    @JavascriptApi
    public void checkAppExist(Object parameter, CompletionHandler callback) {
        IH5LocaleBridge h5Bridge = QApp.getInstance().getLocaleBridge();
        HybridContext context = getHybridContext();
        // With a null parameter nothing is checked and the callback is not completed.
        if (h5Bridge != null && parameter != null) {
            // The parameter is turned into a string and read as a CheckAppExistItem, so a JSON
            // object with a packageName field gives that name.
            ApiRequest.CheckAppExistItem request = JSONUtils.toObj(String.valueOf(parameter), ApiRequest.CheckAppExistItem.class);
            if (request != null) {
                callback.complete(resp(h5Bridge.checkAppExist(context, request.packageName)));
            } else {
                // If the conversion gives null, the raw string itself is used as the package name,
                // so a page may also pass a bare package name.
                callback.complete(resp(h5Bridge.checkAppExist(context, String.valueOf(parameter))));
            }
        }
    }

    /**
     * 获取oauth login信息
     */
    @JavascriptApi
    public void getOAuth(Object parameter, final CompletionHandler callback) {
        IH5LocaleBridge bridge = QApp.getInstance().getLocaleBridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            bridge.getOAuth(context, new ICallback() {
                @Override
                public void action(Object p) {
                    // Same error rule as getUserInfo: a non-zero error code is moved into
                    // errorResp and the error field is cleared from the data.
                    ApiResponse.OAuthData data = (ApiResponse.OAuthData) p;
                    if (data.error != null && data.error.code != 0) {
                        int code = data.error.code;
                        String message = data.error.message;
                        data.error = null;
                        callback.complete(errorResp(code, message, data));
                    } else {
                        callback.complete(resp(data));
                    }
                }
            });
        }
    }

    /**
     * 获取 AppBu token
     */
    @JavascriptApi
    public void getAppBuToken(Object parameter, final CompletionHandler callback) {
        final IH5LocaleBridge bridge = QApp.getInstance().getLocaleBridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            bridge.getAppBuToken(context, new ICallback() {
                @Override
                public void action(Object o) {
                    handleAppBuToken(callback, (ApiResponse.AppBuToken) o);
                }
            });
        }
    }

    /**
     * Shared by the getAppBuToken callback; a token whose error code is non-zero goes out through
     * errorResp with the error field cleared, and any other token goes out through resp.
     */
    private void handleAppBuToken(CompletionHandler callback, ApiResponse.AppBuToken token) {
        if (token.error != null && token.error.code != 0) {
            int code = token.error.code;
            String message = token.error.message;
            token.error = null;
            callback.complete(errorResp(code, message, token));
        } else {
            callback.complete(resp(token));
        }
    }

    /**
     * 获取设备deviceId
     */
    @JavascriptApi
    public void getDeviceId(Object parameter, CompletionHandler callback) {
        IH5LocaleBridge bridge = QApp.getInstance().getLocaleBridge();
        HybridContext context = getHybridContext();
        if (bridge != null) {
            bridge.getDeviceId(context, new ICallback() {
                @Override
                public void action(Object o) {
                    // The bridge must deliver a String; the device id is always answered as a
                    // success, with no error branch.
                    handleDeviceId((String) o);
                }

                public void handleDeviceId(String deviceId) {
                    callback.complete(resp(deviceId));
                }
            });
        }
    }
}
