package com.selvirel.sdk;

import android.content.Context;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Common parameters of every backend call: the member's token and the device token.
 */
public class BaseQkdHttpService {

    public static Map<String, Object> createParams() {
        return new HashMap<>();
    }

    public static Map<String, Object> completeParams(Map<String, Object> params) {
        if (params == null) {
            params = createParams();
        }
        String token = AccountUtil.getInstance().getToken();
        if (token != null && token.length() > 0) {
            params.put("token", token);
        }
        Context context = ContextUtil.getContext();
        if (context != null) {
            params.put("tk", OSUtil.getToken(context));
        }
        return params;
    }

    /**
     * Upload calls carry the same common parameters; the flags say what kind of file follows.
     */
    public static Map<String, Object> completeUploadParams(Map<String, Object> params, boolean isImage, boolean isVoice) {
        params = completeParams(params);
        params.put("upload_type", isImage ? "image" : isVoice ? "voice" : "video");
        return params;
    }
}
