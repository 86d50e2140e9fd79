package com.norvarel.framework.router;

import android.app.Activity;

import com.norvarel.framework.router.template.RouteTable;

import java.util.Map;

/**
 * Test route table: the chat route of the social table (excluded from this branch's build until all its targets
 * compile), pointed at a plain activity so that a test can see the intent a tap starts.
 */
public class Module_plazaTestRouteTable implements RouteTable {

    public static void install() {
        Router.initialize(new Configuration.Builder().registerModules("module_tabsTest", "module_plazaTest").build());
    }

    @Override
    public void handle(Map<String, Class<?>> routeTable) {
        routeTable.put("qkan://app/message_post", Activity.class);
    }
}
