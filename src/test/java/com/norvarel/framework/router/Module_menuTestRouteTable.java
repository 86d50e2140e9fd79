package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.social.view.activity.UgcListActivity;
import com.selvirel.video.social.view.fragment.SocialMenuFragment;

import java.util.Map;

/**
 * Test route table: the SOCIAL tab's and the UGC routes of the social table (excluded from this branch's
 * build until all its targets compile), for the SOCIAL tab and its UGC button.
 */
public class Module_menuTestRouteTable implements RouteTable {

    public static void install() {
        Router.initialize(new Configuration.Builder().registerModules("module_menuTest").build());
    }

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://app/fragment/social_menu_fragment", SocialMenuFragment.class);
        routeTable.put("qkan://app/social_ugc", UgcListActivity.class);
    }
}
