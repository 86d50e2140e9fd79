package com.norvarel.framework.router;

import android.app.Activity;

import com.norvarel.framework.router.template.RouteTable;

import java.util.Map;

/**
 * Test route table: the author home route of the social table (excluded from this branch's build until its
 * target compiles), pointed at a plain activity so that a test can see the intent a tap starts.
 */
public class Module_tabsTestRouteTable implements RouteTable {

    public static void install() {
        Router.initialize(new Configuration.Builder().registerModules("module_tabsTest").build());
    }

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://app/social_author_home", Activity.class);
    }
}
