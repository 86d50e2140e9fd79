package com.selvirel.video.qkdbase.push;

import android.app.Activity;

import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;

/** Plain pages standing for the push targets of other modules (see Module_pushtestRouteTable). */
public class PushTargets {

    public static class SocialDetail extends Activity {
    }

    public static class SmallVideoForPush extends Activity {
    }

    public static class MessagePost extends Activity {
    }

    public static class ChatMatched extends Activity {
    }

    public static class Login extends Activity {
    }

    /** Registers the test routes over the app's own. */
    public static void register() {
        Router.initialize(new Configuration.Builder().registerModules("module_pushtest").build());
    }
}
