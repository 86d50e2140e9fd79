package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.social.view.activity.ChatMatchedActivity;

import java.util.Map;

/**
 * Test route table: the chat routes of the social table (excluded from this branch's build until all
 * its targets compile), for the chat tests.
 */
public class Module_imchatTestRouteTable implements RouteTable {

    public static void install() {
        Router.initialize(new Configuration.Builder().registerModules("module_imchatTest").build());
    }

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://app/social_chat_matched", ChatMatchedActivity.class);
    }
}
