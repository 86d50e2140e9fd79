package com.norvarel.framework.router;

import android.app.Activity;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.social.view.activity.SocialAuthorHomeActivity;

import java.util.Map;

/**
 * Test route table: the author home route of the social table (excluded from this branch's build while other
 * targets of that table do not compile), pointed at the same activity; the login and chat routes the page opens,
 * pointed at a plain activity so that a test can see the intent.
 */
public class Module_authorTestRouteTable implements RouteTable {

    public static void install() {
        Router.initialize(new Configuration.Builder().registerModules("module_authorTest").build());
    }

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://app/social_author_home", SocialAuthorHomeActivity.class);
        routeTable.put("qkan://app/account_login", Activity.class);
        routeTable.put("qkan://app/message_post", Activity.class);
    }
}
