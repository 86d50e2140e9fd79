// Stand-in for a Tencent Tinker type that the served bugly upgrade library names (class loading only):
// the app does not hand bugly a tinker ApplicationLike, so no patch work reaches these types.
package com.tencent.tinker.lib.reporter;

public class DefaultLoadReporter implements LoadReporter {

    protected final android.content.Context context;

    public DefaultLoadReporter(android.content.Context context) {
        this.context = context;
    }
}
