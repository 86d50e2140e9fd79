// Stand-in for the push-support library's InternalManager: the app's name and versions for push.
package com.norvarel.framework.push.support.controller;

public class InternalManager {
    private static final InternalManager INSTANCE = new InternalManager();

    public String appName = "selvirel_video";
    public String appVersion = "1.0.0";
    public String buildVersion = "1.0.0-1";

    public static InternalManager getInstance() {
        return INSTANCE;
    }
}
