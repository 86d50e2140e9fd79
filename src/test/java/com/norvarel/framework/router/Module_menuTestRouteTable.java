package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.social.view.activity.UgcListActivity;

import java.util.Map;

/**
 * Test route table: the UGC route of the social table (excluded from this branch's build until all its
 * targets compile), for the SOCIAL tab's UGC button.
 */
public class Module_menuTestRouteTable implements RouteTable {

    public static void install() {
        Router.initialize(new Configuration.Builder().registerModules("module_menuTest").build());
    }

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://app/social_ugc", UgcListActivity.class);
    }
}
