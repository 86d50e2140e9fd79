// Stand-in for the WeChat sign-in SDK (not served): WeChat is not installed here, so a sign-in
// answers "cancelled"; only a test's own call (answerNextSignIn) makes the next one succeed.
package wechat;

import android.os.Handler;
import android.os.Looper;

public final class WeChatLogin {

    public interface Callback {
        /** @param code WeChat's authorization code, null when the sign-in did not happen */
        void onResult(boolean success, String code);
    }

    private static String nextCode;

    private WeChatLogin() {
    }

    /** For tests: the next sign-in succeeds with this code. */
    public static synchronized void answerNextSignIn(String code) {
        nextCode = code;
    }

    public static void signIn(String appId, final Callback callback) {
        final String code;
        synchronized (WeChatLogin.class) {
            code = nextCode;
            nextCode = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(code != null, code));
    }
}
