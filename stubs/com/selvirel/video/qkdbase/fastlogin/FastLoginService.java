// Stand-in for the carrier one-tap login (cmcc/cucc/ctcc SDKs, not served): this device has no
// carrier SDK, so no number is prefetched and no token is given; the pages fall back to SMS login.
package com.selvirel.video.qkdbase.fastlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginAuthCallback;
import com.selvirel.video.qkdbase.fastlogin.callback.FastLoginPhoneCallback;

public class FastLoginService {

    private static final int CODE_UNAVAILABLE = -1;
    private static final String MESSAGE_UNAVAILABLE = "carrier one-tap login unavailable";
    private static final FastLoginService INSTANCE = new FastLoginService();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FastLoginService getInstance() {
        return INSTANCE;
    }

    public void prefetchPhone(Activity activity, final FastLoginPhoneCallback callback) {
        mainHandler.post(() -> callback.onPhoneResult("", CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE, ""));
    }

    public void requestAuth(Context context, final FastLoginAuthCallback callback) {
        mainHandler.post(() -> callback.onResult(CODE_UNAVAILABLE, "", "", MESSAGE_UNAVAILABLE));
    }
}
