// Stand-in for a Tencent Tinker type that the served bugly upgrade library names (class loading only):
// the app does not hand bugly a tinker ApplicationLike, so no patch work reaches these types.
package com.tencent.tinker.lib.service;

public class DefaultTinkerResultService extends android.app.IntentService {

    public DefaultTinkerResultService() {
        super("DefaultTinkerResultService");
    }

    @Override
    protected void onHandleIntent(android.content.Intent intent) {
    }
}
